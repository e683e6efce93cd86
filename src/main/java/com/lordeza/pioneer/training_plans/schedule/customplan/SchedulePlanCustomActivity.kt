/*
 * Runs the custom schedule-a-plan wizard, opening on the wizard's first step and seeding the
 * activity-scoped SchedulePlanViewModel with default settings built from intent extras. The
 * defaults are written only while the live data has no value, so a recreated activity keeps what
 * the wizard already chose. Step fragments fetch the same view model through the activity and then
 * read and replace those settings.
 */
package com.lordeza.pioneer.training_plans.schedule.customplan

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanData
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanPrefs
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

class SchedulePlanCustomActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return CustomPlanSchedule.getFirstStep().createFragmentForStep()
    }

    lateinit var viewModel: SchedulePlanViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
        viewModel = ViewModelProvider(this).get(SchedulePlanViewModel::class.java)

        // Pass default data to the view model
        val calendarWeeksAvailable = intent?.getLongExtra("TP_WEEK_COUNT", 0L) ?: 0L
        // Start on the coming Monday, or today if today is a Monday; from a Wednesday this moves
        // to the following Monday.
        val startDateSchedule = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))
        // End on the Sunday that closes the last week: a start of Monday the 1st with 4 weeks
        // gives the 29th minus one day, Sunday the 28th. With a missing week count of 0, the end
        // falls the day before the start.
        val endDateSchedule = startDateSchedule.plusWeeks(calendarWeeksAvailable).minusDays(1)
        val planId: Long = intent?.getLongExtra("PLAN_ID", 0L) ?: 0L
        // A missing or unrecognised race type falls back to Intro.
        val raceType: RaceChoice = RaceChoice.getFromServerValue(intent?.getStringExtra("RACE_TYPE")) ?: RaceChoice.Intro
        val scheduleTrainingPlanPreferences = SchedulePlanPrefs(-1)

        if (viewModel.createTrainingPlanSettingsLiveData.value == null) {
            // Class used to pass and receive data while on steps of the schedule a plan wizard
            viewModel.scheduleTrainingPlanSettings = SchedulePlanData(
                    planId,
                    startDateSchedule,
                    endDateSchedule,
                    raceType,
                    scheduleTrainingPlanPreferences
            )
            // The field is set synchronously, so steps that read scheduleTrainingPlanSettings see
            // it at once, while observers get the posted value later on the main thread.
            viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.scheduleTrainingPlanSettings)
        }
    }

}
