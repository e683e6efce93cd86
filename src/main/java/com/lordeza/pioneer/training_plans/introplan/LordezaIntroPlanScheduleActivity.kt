/*
 * Hosts the intro-plan scheduling flow. The first fragment comes from one of two step sets, chosen
 * by the GET_STARTED extra. onCreate seeds the activity-scoped SchedulePlanViewModel with default
 * plan settings that this activity's fragments share.
 */
package com.lordeza.pioneer.training_plans.introplan

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.getstarted.testplanschedule.LordezaGetStartedStep
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanData
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanPrefs
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

class LordezaIntroPlanScheduleActivity : LordezaActivity() {

    lateinit var viewModel: SchedulePlanViewModel

    override fun createInitialFragment(): Fragment {
        val steps: Array<out CreatorStep> =
            if (intent?.getBooleanExtra(GET_STARTED, false) == true) LordezaGetStartedStep.entries.toTypedArray() else LordezaTestingPlanStep.entries.toTypedArray()
        // The step with the smallest order is the entry point; the !! throws if the chosen step
        // set is empty.
        return steps.minByOrNull { it.order }!!.createFragmentForStep()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SchedulePlanViewModel::class.java)
        // Seeding only while the LiveData is null keeps settings the ViewModel held across
        // activity recreation.
        if (viewModel.createTrainingPlanSettingsLiveData.value == null) {
            // Defaults are no plan yet (-1), starting on the coming Monday (or today if it is
            // Monday) and ending four weeks later; started on a Wednesday, the plan begins 5 days
            // later and ends 33 days later.
            viewModel.scheduleTrainingPlanSettings = SchedulePlanData(
                -1L,
                LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY)),
                LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY)).plusWeeks(4),
                RaceChoice.Intro,
                SchedulePlanPrefs(
                    tags = arrayListOf(RaceChoice.Intro.serverValue)
                )
            )
            viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.scheduleTrainingPlanSettings)
        }
        hideToolbar()
    }

    companion object {
        const val GET_STARTED = "GET_STARTED"
    }
}
