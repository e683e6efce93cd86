/*
 * Warns about the testing week before it starts. The primary button continues to
 * StartTestingWeekFragment, and the secondary button switches to single-easy-run estimation. The
 * subtitle puts in the chosen days per week and bolds three phrases.
 */
package com.lordeza.pioneer.getstarted.v2.testingweek

import android.text.SpannableString
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.singlerunestimation.SingleEasyRunEstimationFragment
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.DrawUtil

class JustAHeadsUpFragment : GetStartedBaseFragment() {
    override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.estimate_with_one_easy_runs_instead)

    override var onSecondaryButtonClicked: () -> Unit = { navigateToFragment(SingleEasyRunEstimationFragment()) }

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_got_it)

    override fun getTitleText() = getStringFromRes(R.string.title_just_a_heads_up_about_testing)

    override var onPrimaryButtonClicked: () -> Unit = {
        navigateToFragment(StartTestingWeekFragment())
    }

    /**
     * daysPerWeek falls back to 0 while the settings value is unset. Each nested boldify is given
     * one phrase of the formatted text. With 3 days, for example, the phrases are "complete (3)
     * runs (15 min - 1 hour each)", "2" and "all-out".
     */
    override fun getSubTitleText(): CharSequence =
        (viewModel.getStartedSettingsMutableLiveData.value?.daysPerWeek ?: 0).let { daysPerWeek ->
            DrawUtil.boldify(
                DrawUtil.boldify(
                    DrawUtil.boldify(
                        SpannableString(
                            getStringFromRes(
                                R.string.description_just_a_heads_up_about_testing,
                                daysPerWeek
                            )
                        ), "complete ($daysPerWeek) runs (15 min - 1 hour each)"
                    ), "2"
                ), "all-out"
            )
        }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }
}
