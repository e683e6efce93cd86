/*
 * Shows a wizard warning screen, built on a plan-creation template layout, that tells the user how
 * many minutes watch setup takes for the chosen brand. The brand arrives in the arguments under
 * "WATCH_BRAND". "Got it" moves on to ConnectAccountPermissionFragment with the brand forwarded.
 * The secondary button instead opens SetUpWatchWhenYouAreReadyFragment. Both paths pass the
 * current arguments on through addPreviousFragmentArgumentsForWizard.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.EventHandlerViewModel
import com.lordeza.pioneer.wizard.WizardFragmentInterface
import com.lordeza.pioneer.wizard.addPreviousFragmentArgumentsForWizard

class SetupTimeWarningFragment : BaseCreationTemplateFragment(), WizardFragmentInterface {

    /**
     * Back is reported with the brand-selection step's BACK value, not with a result type of this
     * fragment.
     */
    override val backResult: Enum<*> = SelectWatchBrandFragment.Result.BACK

    /**
     * Resolved lazily from an activity-scoped ViewModel, so it needs an attached activity. Every
     * fragment in that activity gets the same handler.
     */
    override val eventHandler: EventHandler by lazy { ViewModelProvider(requireActivity()).get(EventHandlerViewModel::class.java).eventHandler }

    /**
     * Both template hooks are left empty because this screen has no view model and no option
     * selectors.
     */
    override fun initializeViewModel() {}

    override fun updateOptionsSelectors() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val endButtonImage = fragmentSuggestedPlanFlowViewBinding.endButtonImage
        // The template's end image is hidden on this screen.
        endButtonImage.gone()

        // Null when the arguments or the key are missing.
        val brand: WatchSetupWizard.Brand? = arguments?.getSerializableWithSupport("WATCH_BRAND", WatchSetupWizard.Brand::class.java)
        // Falls back to a generic duration when no brand was passed in
        val setupDurationTextMinutes = brand?.setupDurationTextMinutes ?: "10-15"
        val title = fragmentSuggestedPlanFlowViewBinding.signupTitle
        // The duration is passed as the format argument of the title string.
        title.title.text = getStringFromRes(R.string.title_watch_setup_time_warning, setupDurationTextMinutes)

        setupForGetStarted()
        val subtitle = fragmentSuggestedPlanFlowViewBinding.signupSubtitle
        subtitle.subtitle.text = getStringFromRes(R.string.description_watch_setup_warning)


        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(R.string.action_got_it)


        val secondaryButton = fragmentSuggestedPlanFlowViewBinding.secondaryButton
        secondaryButton.visible()
        // A color value of 0 is fully transparent, so the secondary button is drawn without a
        // visible outline.
        secondaryButton.setStrokeColor(ColorStateList.valueOf(0))
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.action_set_up_watch_later)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            val frag = SetUpWatchWhenYouAreReadyFragment()
            // The arguments this screen received go on to the deferred-setup screen.
            frag.addPreviousFragmentArgumentsForWizard(arguments)
            navigateToFragment(frag)
        }
    }

    override fun onContinueClicked() {
        val frag = ConnectAccountPermissionFragment()
        frag.addArguments {
            // The brand is forwarded explicitly and is written as null if it was never passed in.
            putSerializable("WATCH_BRAND", arguments?.getSerializableWithSupport("WATCH_BRAND", WatchSetupWizard.Brand::class.java))
        }
        frag.addPreviousFragmentArgumentsForWizard(arguments)
        navigateToFragment(frag)
    }
}
