/*
 * Shows the get-started screen that suggests three easy runs, with an image, two buttons and a
 * subtitle that has two phrases formatted through DrawUtil. The primary button leads to scheduling
 * easy runs and the secondary one to completing a testing week instead.
 */
package com.lordeza.pioneer.getstarted.v2.esyruntesting

import android.text.SpannableString

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.DrawUtil

class SuggestEasyRunFragment : GetStartedBaseFragment() {
    override var imageRes: Int? = R.drawable.image_lets_get_started
    override var primaryButtonText: CharSequence = getStringFromRes(R.string.schedule_easy_runs)
    override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.complete_a_testing_week_instead)

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_suggest_three_easy_runs)
    override fun getSubTitleText(): CharSequence {
            // Both literals are searched for in the description resource by DrawUtil.boldify, so
            // they only take effect while the string resource still contains them word for word,
            // including the en dash in the time range.
            val boldEasyRuns = "(3) Easy Runs"
            val boldTimes = "20–40 min"
            val descriptionText = getStringFromRes(R.string.description_suggest_three_easy_runs)
            val subTitleText = SpannableString(descriptionText)
            // The second boldify call receives this call's result, so the formatting for both
            // phrases accumulates on one spannable that is returned.
            val boldItalicsEasyRuns = DrawUtil.boldify(subTitleText, boldEasyRuns)
            return DrawUtil.boldify(boldItalicsEasyRuns, boldTimes)
        }

    override var onPrimaryButtonClicked: () -> Unit = {
        navigateToFragment(ScheduleEasyRunsFragment())
    }
    override var onSecondaryButtonClicked: () -> Unit = {
        navigateToFragment(CompleteTestingWeekInsteadFragment())
    }

    /**
     * Making the subtitle scrollable is the only change this screen makes when option selectors
     * are updated.
     */
    override fun updateOptionsSelectors() {
        this@SuggestEasyRunFragment.makeSubtitleScrollable()
    }
}
