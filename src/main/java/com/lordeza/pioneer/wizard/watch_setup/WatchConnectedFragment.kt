/*
 * Shows the last screen of watch setup for the brand passed under the WATCH_BRAND argument. On
 * Finish it saves the chosen watch and reports CONTINUE to the shared wizard event handler. The
 * title and subtitle are filled from the brand's connected account text. The save, an optional
 * sync flag and the welcome-step update run in order inside a coroutine. Only then is loading
 * hidden on the main thread and the event sent.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.summary.SummaryFragmentViewModel
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.EventHandlerViewModel
import com.lordeza.pioneer.wizard.WizardFragmentInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WatchConnectedFragment : BaseCreationTemplateFragment(), WizardFragmentInterface {
    /**
     * Taken from the activity-scoped EventHandlerViewModel, so the event goes to the handler that
     * every fragment of the same activity reaches. Being lazy, the lookup waits until first use,
     * when requireActivity can succeed.
     */
    override val eventHandler: EventHandler by lazy {
        ViewModelProvider(requireActivity())[EventHandlerViewModel::class.java].eventHandler
    }

    override val backResult: Enum<*> = Result.BACK

    enum class Result {
        CONTINUE,
        BACK
    }

    /**
     * Both are set in initializeViewModel and must be set before onContinueClicked reads them.
     * viewModel is scoped to the activity, so its selectedWatch is the one other fragments of that
     * activity get. summaryFragmentViewModel is scoped to this fragment only.
     */
    lateinit var viewModel: SearchWatchModelFragmentViewModel
    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = arguments?.getSerializableWithSupport("WATCH_BRAND", Brand::class.java)

        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.gone()
        // If the argument is missing, or the brand has no connectedAccount (as with APPLE), an
        // empty string is put into the formatted text.
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_watch_connected_successful_screen, data?.connectedAccount?.text ?: "")
        setupForGetStarted()
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getStringFromRes(R.string.description_watch_connected_successful_screen, data?.connectedAccount?.text ?: "")
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(R.string.action_finish) + "!"
    }

    override fun initializeViewModel() {
        viewModel = ViewModelProvider(requireActivity())[SearchWatchModelFragmentViewModel::class.java]
        summaryFragmentViewModel = ViewModelProvider(this)[SummaryFragmentViewModel::class.java]
    }

    override fun onContinueClicked() {
        showLoading()
        launch {
            val triggerFromIntent = activity?.intent?.getStringExtra(AnalyticsUtil.EventProperty.TriggeredFrom.id)
            viewModel.saveWatch(triggerFromIntent)
            // The watch's brand string is mapped back to a Brand. The list includes null, so a
            // missing watch, a missing brand string or an unknown one sets the flag just as SUUNTO
            // and POLAR do. For example, "garmin" maps to GARMIN and leaves the flag unchanged.
            if (listOf(Brand.SUUNTO, Brand.POLAR, null).contains(Brand.getBrandFromString((viewModel.selectedWatch.value)?.brand))) {
                App.prefs.setBoolean("user_show_sync_lordeza", true)
            }
            summaryFragmentViewModel.updateWelcomeStateIfNecessary(setupWatch = WelcomeToLordezaStepCompletionState.COMPLETE)
            // Hiding loading and sending CONTINUE wait until the save and the welcome-state update
            // have returned. The UI work is switched to the main dispatcher.
            withContext(Dispatchers.Main) {
                hideLoading()
                generateEvent(Result.CONTINUE)
            }
        }
    }

    override fun updateOptionsSelectors() {
        // noop
    }
}
