/*
 * Get-started prompt offering to schedule three easy runs, built on GetStartedBaseFragment. The
 * primary button goes to easy-run scheduling and the secondary button goes to
 * WeGetItNoTimeFragment. Neither button writes anything to the flow history.
 */
package com.lordeza.pioneer.getstarted.v2

import android.text.SpannableString
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.v2.esyruntesting.ScheduleEasyRunsFragment
import com.lordeza.pioneer.util.DrawUtil

class CanYouFitThreeEasyRunsFragment : GetStartedBaseFragment() {

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_can_you_fit_three_easy_runs)

    /**
     * Bolds two literal phrases in turn, first "(3) Easy Runs" and then "20-40 minutes", on the
     * same spannable.
     */
    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_can_you_fit_three_easy_runs).let {
            DrawUtil.boldify(DrawUtil.boldify(SpannableString(it), "(3) Easy Runs"), "20-40 minutes")
        }

    override var imageRes: Int? = R.drawable.image_lets_get_started

    override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.remind_me_later)

    override var onSecondaryButtonClicked: () -> Unit = {
        navigateToFragment(WeGetItNoTimeFragment())
    }

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.schedule_runs)

    override var onPrimaryButtonClicked: () -> Unit = {
        navigateToFragment(ScheduleEasyRunsFragment())
    }

    /**
     * Only makes the subtitle scrollable; no option list is added.
     */
    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }
}
