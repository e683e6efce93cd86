/*
 * A get-started step that explains easy-run estimation. The primary button moves forward to
 * ScheduleEasyRunsFragment. The secondary button goes back, and the subtitle is made scrollable.
 */
package com.lordeza.pioneer.getstarted.v2.testingweek

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.getstarted.v2.esyruntesting.ScheduleEasyRunsFragment

class EstimateWithEasyRunsInsteadFragment : GetStartedBaseFragment() {
    override var primaryButtonText: CharSequence = getStringFromRes(R.string.continue_with_easy_runs_action)

    override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.back_to_testing_week)

    /**
     * Goes back through the activity's back handling rather than navigateToFragment. When the
     * fragment has no activity, the click does nothing.
     */
    override var onSecondaryButtonClicked: () -> Unit = { activity?.onBackPressed() }

    override var onPrimaryButtonClicked: () -> Unit = { navigateToFragment(ScheduleEasyRunsFragment()) }

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_just_a_heads_up_about_easy_run_estimation)

    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_just_a_heads_up_about_single_easy_run_estimation)

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }
}
