/*
 * Final screen of plan scheduling: it shows a description passed in the host activity's intent
 * and, on Done, refreshes runs, then restarts MainActivity on a new, cleared task aimed at one
 * tab. Subscribers whose current or last plan has the intent's plan id go to the analysis tab's
 * current-plan page. Everyone else lands on the calendar, and both targets scroll to the start
 * date.
 */
package com.lordeza.pioneer.training_plans.schedule.steps

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.AnalysisPagerAdapter
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentScheduleSuccessBinding
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.MembershipUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SugScheduleSuccessFragment : LordezaFragment() {

    /**
     * Set in inflateLayoutTo, which has to run before onViewCreated reads it.
     */
    private lateinit var fragmentScheduleSuccessBinding: FragmentScheduleSuccessBinding

    companion object {
        const val ARG_START_DATE = "ARG_START_DATE"
        const val TP_ID = "TP_ID"
        const val ARG_SUCCESS_DESCRIPTION = "ARG_SUCCESS_DESCRIPTION"
    }

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentScheduleSuccessBinding = FragmentScheduleSuccessBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read from the activity's intent rather than fragment arguments; -1 marks a missing start
        // date and is forwarded unchanged.
        val startDate = activity?.intent?.getLongExtra(ARG_START_DATE, -1L) ?: -1L
        val successDescription = activity?.intent?.getStringExtra(ARG_SUCCESS_DESCRIPTION) ?: ""

        fragmentScheduleSuccessBinding.planStartEnd.text = successDescription

        fragmentScheduleSuccessBinding.doneButton.setOnClickListener { _ ->
            val intent = Intent(requireActivity(), MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back does not return to
            // the scheduling flow.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

            showLoading(getStringFromRes(R.string.updating))
            // Download and database work run off the main thread, and each branch switches to Main
            // before hiding the loader or starting the activity.
            launch(Dispatchers.IO) {
                CalendarDownloader().downloadOrUpdateRuns()
                if (MembershipUtil.userIsSubscriber()) {
                    val tpId = activity?.intent?.getLongExtra(TP_ID, -1L) ?: -1L
                    val repository = LordezaRepository(LordezaDatabase.getDatabase(App.instance).lordezaDAO())
                    val activeTP = repository.getCurrentOrLastTrainingPlanIfPresent()
                    withContext(Dispatchers.Main) {
                        // Calendar is chosen when no id was passed, there is no plan info, or the
                        // ids differ; e.g. tpId 42 with active plan info id 42 opens analysis,
                        // while id 7 opens the calendar.
                        if (tpId == -1L || (activeTP?.userTrainingPlanInfo == null || activeTP.userTrainingPlanInfo?.id != tpId)) {
                            goToCalendar(intent, startDate)
                        } else {
                            intent.putExtra("TAB_REDIRECTION", BottomTab.ANALYSIS)
                            intent.putExtra("SCROLL_TO_DATE", startDate)
                            intent.putExtra("TAB_REDIRECTION_INSIDE_TAB", AnalysisPagerAdapter.AnalysisTabs.CURRENT_PLAN)
                            startActivity(intent)
                        }
                        hideLoading()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        goToCalendar(intent, startDate)
                    }
                }
            }
        }
    }

    /**
     * Adds the calendar tab and scroll extras to the caller's intent, which already carries the
     * clear-task flags, and starts it.
     */
    fun goToCalendar(intent: Intent, startLong: Long) {
        intent.putExtra("TAB_REDIRECTION", BottomTab.CALENDAR)
        intent.putExtra("SCROLL_TO_DATE", startLong)
        startActivity(intent)
    }
}
