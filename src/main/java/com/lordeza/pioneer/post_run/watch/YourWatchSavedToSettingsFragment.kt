/*
 * Tells the user that the recognized watch has been saved in settings, with the brand named in the
 * title. The brand comes from the view model shared with the hosting activity, which sets it from
 * the watch info before this fragment is created. The continue button and the close image both
 * just finish the activity.
 */
package com.lordeza.pioneer.post_run.watch

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.wizard.watch_setup.SearchWatchModelFragmentViewModel

class YourWatchSavedToSettingsFragment: BaseCreationTemplateFragment() {
    /**
     * This is the same activity-scoped instance the activity filled in, and this screen reads only
     * its brand.
     */
    lateinit var viewModel: SearchWatchModelFragmentViewModel

    fun onContinueClicked_2() {
        onContinueClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(SearchWatchModelFragmentViewModel::class.java)

        setupForGetStarted()

        fragmentSuggestedPlanFlowViewBinding.endButtonImage
            .setOnClickListener {
                activity?.finish()
            }

        fragmentSuggestedPlanFlowViewBinding.continueButton.setEnabled(false)
        fragmentSuggestedPlanFlowViewBinding.continueButton.setEnabled(true)

        // The brand's raw name is passed through capitalizeWords and used as the title's format
        // argument, with an empty string when no brand was resolved.
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_watch_has_been_saved_in_settings, viewModel.brand?.rawName?.capitalizeWords().orIfNullOrEmpty(""))
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getStringFromRes(R.string.description_watch_has_been_saved_in_settings)
    }

    /**
     * Continue saves nothing and does no other work; it only closes the screen.
     */
    override fun onContinueClicked() {
        activity?.finish()
    }

    /**
     * No template view model is set up here; the screen reads only the activity-scoped view model.
     */
    override fun initializeViewModel() {
        // Do nothing
    }

    override fun updateOptionsSelectors() {
        // Do Nothing
    }
}
