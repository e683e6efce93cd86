/*
 * Opens the training-plan scheduling flow. A static helper starts the activity with an optional
 * race choice as an extra, the base activity shows the first step fragment, and onCreate fills the
 * shared view model with default settings. Because the view model survives configuration changes,
 * the defaults are set only while its settings live data is still empty, so a recreated activity
 * keeps the current choices.
 */
package com.lordeza.pioneer.training_plans.schedule

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.training_plans.RaceChoice
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

class SchedulePlanActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return SchedulePlanStep.getFirstStepFragment()
    }

    companion object {
        const val PLAN_CATEGORY = "PLAN_CATEGORY"

        fun goToSchedulePlanActivity(activity: FragmentActivity, planCategory: RaceChoice? = null) {
            val intent = Intent(activity, SchedulePlanActivity::class.java)
            intent.putExtra(PLAN_CATEGORY, planCategory?.serverValue)
            activity.startActivity(intent)
        }
    }

    lateinit var viewModel: SchedulePlanViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // set up view model
        viewModel = ViewModelProvider(this).get(SchedulePlanViewModel::class.java)

        // set training plan defaults
        // start on the coming Monday, end four weeks later
        if (viewModel.createTrainingPlanSettingsLiveData.value == null) {
            // nextOrSame keeps today if it is a Monday; on a Tuesday it moves six days ahead.
            val startDate: LocalDate = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))
            val raceType: RaceChoice = RaceChoice.getFromServerValue(intent.getStringExtra(PLAN_CATEGORY)) ?: RaceChoice.Intro
            // Four weeks minus one day gives a 28-day span, from the start Monday through the
            // Sunday 27 days later.
            val endDate: LocalDate = startDate.plusWeeks(4).minusDays(1)
            val defaultPrefs = SchedulePlanPrefs(tags = arrayListOf(raceType.serverValue))
            viewModel.scheduleTrainingPlanSettings = SchedulePlanData(-1, startDate, endDate, raceType, defaultPrefs)
            viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.scheduleTrainingPlanSettings)
        }
        hideToolbar()
    }
}
