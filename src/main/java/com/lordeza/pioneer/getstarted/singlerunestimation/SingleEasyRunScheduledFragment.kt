/*
 * Final "all set" step of a single-run flow, shown with a calendar image, a title, a subtitle and
 * one button. Pressing the button shows loading and refreshes the runs in a coroutine. Then, on
 * the main thread, it finishes the current activity and opens MainActivity in a fresh task on the
 * calendar tab, scrolled to startLong.
 */
package com.lordeza.pioneer.getstarted.singlerunestimation

import android.content.Intent
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.CalendarDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SingleEasyRunScheduledFragment : GetStartedBaseFragment() {

    /**
     * Sent as SCROLL_TO_DATE; if no caller sets it before the click, the extra carries null.
     */
    var startLong: Long? = null

    override var imageRes: Int? = R.drawable.ic_calendar

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.plan_signup_youre_all_set)

    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_single_day_estimation_all_set)

    override var primaryButtonText: CharSequence? = getStringFromRes(R.string.action_got_it)

    // Refreshes the runs, then restarts the main screen on the calendar tab at the scheduled date
    override var onPrimaryButtonClicked: () -> Unit = {
        showLoading()

        launch {
            CalendarDownloader().downloadOrUpdateRuns()

            // Finishing and starting activities happens here, only after downloadOrUpdateRuns has
            // returned.
            withContext(Dispatchers.Main) {
                activity?.finish()
                val intent = Intent(requireActivity(), MainActivity::class.java)
                // NEW_TASK with CLEAR_TASK clears existing activities, so MainActivity starts as
                // the root of a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("TAB_REDIRECTION", BottomTab.CALENDAR)
                intent.putExtra("SCROLL_TO_DATE", startLong)
                startActivity(intent)

            }
        }
    }

    override fun updateOptionsSelectors() {
        // Hides the exit and end buttons, using invisible for the exit one and gone for the end
        // one.
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.invisible()
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
    }
}
