/*
 * The last get-started screen. On the primary click it shows loading and refreshes runs with
 * CalendarDownloader in a coroutine. Then, on the main thread, it finishes this activity and opens
 * MainActivity in a new task. The start date read from the launching intent is passed on as the
 * date to scroll to. Subscribers land on the analysis tab's current plan, and others land on the
 * calendar.
 */
package com.lordeza.pioneer.getstarted.v2.testingweek

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.AnalysisPagerAdapter
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.MembershipUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetStartedYouAreAllSetFragment: GetStartedBaseFragment() {
    /**
     * This is null until onViewCreated runs. After that, -1 means the intent had no start date or
     * there was no activity.
     */
    var startLong: Long? = null

    override var imageRes: Int? = R.drawable.ic_calendar

    override fun getTitleText() = getStringFromRes(R.string.plan_signup_youre_all_set)
    override fun getSubTitleText() = getStringFromRes(R.string.get_started_all_set_description)

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_got_it)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startLong = activity?.intent?.getLongExtra("ARG_START_DATE", -1L) ?: -1L
    }

    override var onPrimaryButtonClicked: () -> Unit = {
        showLoading()

        launch {
            CalendarDownloader().downloadOrUpdateRuns()

            // Finishing the activity and starting MainActivity are UI calls, so they run on the
            // main dispatcher only after the download returns.
            return@launch withContext(Dispatchers.Main) {
                activity?.finish()

                val intent = Intent(requireActivity(), MainActivity::class.java).apply {
                    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back
                    // from MainActivity cannot return into this flow.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }

                // check if user is a subscriber
                val isSubscriber = MembershipUtil.userIsSubscriber()

                // For example, a subscriber gets ANALYSIS plus the CURRENT_PLAN sub-tab, while a
                // non-subscriber gets CALENDAR and no sub-tab extra.
                intent.putExtra("TAB_REDIRECTION", if (isSubscriber) BottomTab.ANALYSIS else BottomTab.CALENDAR)
                if (isSubscriber) {
                    intent.putExtra("TAB_REDIRECTION_INSIDE_TAB", AnalysisPagerAdapter.AnalysisTabs.CURRENT_PLAN)
                }
                intent.putExtra("SCROLL_TO_DATE", startLong)

                startActivity(intent)
            }
        }
    }

    override fun updateOptionsSelectors() {
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.invisible()
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
    }
}
