/*
 * Introductory screen that proposes a testing week. The primary button leads to
 * `JustAHeadsUpFragment`, and the secondary button offers estimation from a single easy run via
 * `SingleEasyRunEstimationFragment` instead. Title and subtitle come from string resources, with
 * the subtitle wrapped in a `SpannableString`. `updateOptionsSelectors` only makes the subtitle
 * scrollable and adds no pickers.
 */
package com.lordeza.pioneer.getstarted.v2.testingweek

import android.text.SpannableString

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.singlerunestimation.SingleEasyRunEstimationFragment
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment

class SuggestWeekOfTestingFragment : GetStartedBaseFragment() {

    override var imageRes: Int? = R.drawable.image_lets_get_started
    override var primaryButtonText: CharSequence? = getStringFromRes(R.string.schedule_testing_week)
    override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.estimate_with_one_easy_runs_instead)
    override var onSecondaryButtonClicked: () -> Unit = {
        navigateToFragment(SingleEasyRunEstimationFragment())
    }
    override var onPrimaryButtonClicked: () -> Unit = {
        navigateToFragment(JustAHeadsUpFragment())
    }


    override fun getTitleText(): CharSequence {
        return getStringFromRes(R.string.title_suggest_week_of_testing)
    }

    override fun getSubTitleText(): CharSequence {
        return SpannableString(getStringFromRes(R.string.description_one_week_of_testing_provided_by_lordeza_will))
    }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }
}
