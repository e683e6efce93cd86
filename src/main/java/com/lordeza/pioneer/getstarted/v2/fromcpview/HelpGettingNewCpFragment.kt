/*
 * Asks whether the user wants help getting a new CP or wants to set their own. On the primary
 * button, it checks recent activity through the shared view model, records a reset-CP flow state,
 * and then routes either to a testing-week suggestion or to a single easy-run estimation.
 */
package com.lordeza.pioneer.getstarted.v2.fromcpview

import android.os.Bundle
import android.view.View

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.getstarted.singlerunestimation.SingleEasyRunEstimationFragment
import com.lordeza.pioneer.getstarted.v2.FlowStarter
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.getstarted.v2.GetStartedCurrentStatus
import com.lordeza.pioneer.getstarted.v2.testingweek.SuggestWeekOfTestingFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HelpGettingNewCpFragment : GetStartedBaseFragment() {
    companion object {
        /**
         * This is a Long, to match the first parameter of viewModel.hasBeenActiveInLastWeeks.
         * RUNS_TO_BE_ACTIVE is passed with it as the run threshold for that period.
         */
        const val ACTIVITY_WEEKS = 3L
        const val RUNS_TO_BE_ACTIVE = 9
    }
    override var primaryButtonText: CharSequence = getStringFromRes(R.string.help_me_get_a_new_cp)
    override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.get_my_own_cp)

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_help_with_getting_new_cp)
    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_help_with_getting_new_cp)

    /**
     * The loading indicator is shown before the coroutine starts. Every path below hides it again,
     * but only after the activity check has finished.
     */
    override var onPrimaryButtonClicked: () -> Unit = {
        showLoading()
        launch {
            val hasBeenActiveInLastWeeks = viewModel.hasBeenActiveInLastWeeks(ACTIVITY_WEEKS, RUNS_TO_BE_ACTIVE)
            // Status and flow starter are written to the view model before navigating, so the next
            // fragment reads a RESET_CP flow whichever branch is taken.
            viewModel.flowHistory.getStartedCurrentStatus = GetStartedCurrentStatus.NOT_FOLLOWING_A_TP
            viewModel.flowStarter = FlowStarter.RESET_CP
            // Hiding the loader and navigating both touch the UI, so they switch to the main
            // dispatcher after the check.
            withContext(Dispatchers.Main) {
                hideLoading()
                if (hasBeenActiveInLastWeeks) {
                    navigateToFragment(SuggestWeekOfTestingFragment())
                } else {
                    navigateToFragment(SingleEasyRunEstimationFragment())
                }
            }
        }

        Unit
    }
    /**
     * Unlike the primary path, this leaves the view model's status and flow starter unchanged.
     */
    override var onSecondaryButtonClicked: () -> Unit = {
        navigateToFragment(YourCpHasBeenResetFragment())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both header buttons are hidden after the base class has set up the binding.
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
    }

    override fun updateOptionsSelectors() {
        this@HelpGettingNewCpFragment.makeSubtitleScrollable()
    }
}
