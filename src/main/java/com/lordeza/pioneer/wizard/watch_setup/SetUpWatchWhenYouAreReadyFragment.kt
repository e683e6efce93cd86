/*
 * Shows a closing watch-setup screen that tells the user they can set up a watch when ready,
 * reusing the layout of BaseCreationTemplateFragment. onViewCreated hides the end button image,
 * sets the title, applies setupForGetStarted, and then sets the subtitle. Continue does not
 * generate one of this fragment's own results; it completes the whole wizard with
 * WatchSetupWizard.Result.SUCCESS, so the local enum only holds BACK.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.EventHandlerViewModel
import com.lordeza.pioneer.wizard.WizardActivity
import com.lordeza.pioneer.wizard.WizardFragmentInterface

class SetUpWatchWhenYouAreReadyFragment : BaseCreationTemplateFragment(), WizardFragmentInterface {

    // Result delivered when the Back button is pressed
    override val backResult: Enum<*> = Result.BACK

    /**
     * Lazy because requireActivity throws before attachment; the first access resolves the
     * activity-scoped EventHandlerViewModel, so its handler is shared with other wizard steps in
     * the same activity.
     */
    override val eventHandler: EventHandler by lazy {
        ViewModelProvider(requireActivity()).get(EventHandlerViewModel::class.java).eventHandler
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()

        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_watch_setup_when_you_are_ready)
        setupForGetStarted()
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getStringFromRes(R.string.description_watch_setup_when_you_are_ready)
    }

    /**
     * The safe cast means nothing happens when the host activity is not a WizardActivity.
     */
    override fun onContinueClicked() {
        (activity as? WizardActivity)?.wizardCompleteWithResult(WatchSetupWizard.Result.SUCCESS)
    }

    override fun updateOptionsSelectors() {}
    override fun initializeViewModel() {}

    enum class Result {
        BACK
    }
}
