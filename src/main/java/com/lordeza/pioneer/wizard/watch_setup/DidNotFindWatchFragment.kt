/*
 * Shown when the user cannot find their watch, with a continue action, a link to compatible
 * watches and an exit button. Continue finishes the hosting WizardActivity with
 * WatchSetupWizard.Result.SUCCESS. The secondary button opens the brand's compatibility page in
 * WebViewWizardFragment and forwards this screen's arguments. Exit emits Result.BACK through an
 * event handler taken from an activity-scoped ViewModel, so every fragment in the same activity
 * gets the same handler.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.EventHandlerViewModel
import com.lordeza.pioneer.wizard.WebViewWizardFragment
import com.lordeza.pioneer.wizard.WizardActivity
import com.lordeza.pioneer.wizard.WizardFragmentInterface
import com.lordeza.pioneer.wizard.addPreviousFragmentArgumentsForWizard

class DidNotFindWatchFragment : BaseCreationTemplateFragment(), WizardFragmentInterface {

    /**
     * BACK is the only result this screen emits, and it also serves as backResult.
     */
    enum class Result {
        BACK
    }

    override val backResult: Enum<*> = Result.BACK

    /**
     * Resolved lazily from the activity's ViewModelProvider; requireActivity throws if first read
     * while the fragment is detached.
     */
    override val eventHandler: EventHandler by lazy {
        ViewModelProvider(
            requireActivity()
        ).get(EventHandlerViewModel::class.java).eventHandler
    }

    override fun initializeViewModel() {
    }

    /**
     * The as? cast yields null when the host is not a WizardActivity, so the click then does
     * nothing.
     */
    override fun onContinueClicked() {
        (activity as? WizardActivity)?.wizardCompleteWithResult(WatchSetupWizard.Result.SUCCESS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()

        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_did_not_find_watch)
        setupForGetStarted()
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getStringFromRes(R.string.description_did_not_find_watch)

        // A transparent stroke removes the button's visible outline.
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT))
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.action_view_compatible_watches)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            // The brand is read at click time; brand!! and compatibilityUrl!! throw
            // NullPointerException if either is missing.
            val brand = arguments?.getSerializableWithSupport("WATCH_BRAND", WatchSetupWizard.Brand::class.java)

            // The third argument tags this entry path as CAME_FROM_USER_NOT_SEEING_WATCH_IN_LIST.
            val webViewFragment = WebViewWizardFragment.newInstance(
                brand!!.compatibilityUrl!!,
                null,
                WebViewWizardFragment.Result.CAME_FROM_USER_NOT_SEEING_WATCH_IN_LIST)
            webViewFragment.addPreviousFragmentArgumentsForWizard(
                arguments
            )
            navigateToFragment(webViewFragment)
        }
        // Exit reports Result.BACK as an event instead of navigating directly.
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.setOnClickListener {
            generateEvent(Result.BACK)
        }
    }

    /**
     * No option selectors exist on this screen, so nothing is updated.
     */
    override fun updateOptionsSelectors() {
    }
}
