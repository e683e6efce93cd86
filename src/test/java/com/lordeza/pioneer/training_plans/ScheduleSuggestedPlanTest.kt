package com.lordeza.pioneer.training_plans

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import android.widget.NumberPicker
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.FragmentActivity
import backend.BackendStub
import com.google.gson.JsonParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.trainingplan.PlanPhase
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.training_plans.createflow.steps.ScheduleSuccessActivity
import com.lordeza.pioneer.training_plans.createflow.steps.SugTrainingPlanSinglePreviewPageFragment
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanActivity
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanData
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.training_plans.schedule.steps.TrainingPlanStartFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorActivity
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugYourSelectionPlanFragment
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.TemporalAdjusters
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ScheduleSuggestedPlanTest {

    @Before
    fun signUpOnTheStandIn() {
        App.lordezaApiUri = BackendStub.start()
        val connection = URL("${App.lordezaApiUri}/b/users").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"email":"planner@example.com","user_name":"planner","password":"secret1"}""".toByteArray())
        }
        val account = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
        App.prefs.edit()
            .putString(GlobalVar.PREF_USER_ID, account["id"].asString)
            .putString(GlobalVar.PREF_USER_TOKEN, account["token"].asString)
            .commit()
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun scheduledSuggestedPlanPutsItsWorkoutsIntoTheCalendar() = runBlocking {
        BackendStub.seed("/b/api/v1/plans/700", SUGGESTED_PLAN)
        val start = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY))
        val viewModel = SchedulePlanViewModel(RuntimeEnvironment.getApplication())
        viewModel.scheduleTrainingPlanSettings = SchedulePlanData(700L, start, start.plusDays(6), RaceChoice.FiveK)

        val scheduled = withContext(Dispatchers.IO) { viewModel.createTrainingPlan(viewModel.scheduleTrainingPlanSettings) }.first!!

        // The wizard's last screen: "done" downloads the calendar and opens it on the plan's start.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ScheduleSuccessActivity.gotoScheduleSuccessActivity("", start, host, scheduled.id)
        val success = Robolectric.buildActivity(ScheduleSuccessActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        success.findViewById<View>(R.id.doneButton).performClick()
        val shadow = shadowOf(success)
        var calendarTab: Intent? = null
        var calendar = listOf<UserWorkoutInfoWithWorkout>()
        for (attempt in 1..50) {
            shadowOf(Looper.getMainLooper()).idle()
            calendarTab = calendarTab ?: shadow.nextStartedActivity
            // The downloader stores the rows in the background; the calendar observes them.
            calendar = withContext(Dispatchers.IO) {
                LordezaRepository(LordezaDatabase.getDatabase(App.instance).lordezaDAO()).getUserWorkoutsWithWorkoutIn(start, start.plusDays(6))
            }
            if (calendarTab != null && calendar.size == 2) break
            Thread.sleep(100)
        }
        assertEquals(BottomTab.CALENDAR, calendarTab?.getSerializableExtra("TAB_REDIRECTION"))
        assertEquals(listOf("Easy Run", "Tempo"), calendar.sortedBy { it.userWorkoutInfo.date }.map { it.workout?.title })
    }

    @Test
    fun startStepOffersTodayWhenTheRaceIsTooNearForThePlan() {
        val activity = Robolectric.buildActivity(SchedulePlanActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val viewModel = ViewModelProvider(activity)[SchedulePlanViewModel::class.java]
        // A 12-week plan needs 9 weeks before the race, and the race is a week away.
        viewModel.selectedPlan = TrainingPlan(700L, "5K Level 1", "", phases = listOf(PlanPhase("Base", "", 0, 83)))
        viewModel.scheduleTrainingPlanSettings.endTime = LocalDate.now().plusDays(7)

        activity.navigateToFragment(TrainingPlanStartFragment())
        shadowOf(Looper.getMainLooper()).idle()

        val picker = activity.findViewById<NumberPicker>(R.id.picker)
        assertEquals(listOf(DateTimeFormatter.ofPattern("EE, MMM d, yyyy").format(LocalDate.now())), picker.displayedValues.toList())
        assertEquals(LocalDate.now(), viewModel.scheduleTrainingPlanSettings.startTime)
    }

    @Test
    fun doneOpensTheMainScreenOnceForASubscriberWithoutAPlanId() {
        App.prefs.edit().putBoolean("user_is_subscriber", true).commit()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ScheduleSuccessActivity.gotoScheduleSuccessActivity("", LocalDate.now(), host)
        val success = Robolectric.buildActivity(ScheduleSuccessActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        success.findViewById<View>(R.id.doneButton).performClick()
        val started = ArrayList<Intent>()
        idleUntil { started.addAll(generateSequence { shadowOf(success).nextStartedActivity }); started.isNotEmpty() }
        assertEquals(listOf(BottomTab.CALENDAR), started.map { it.getSerializableExtra("TAB_REDIRECTION") })
    }

    @Test
    fun yourSelectionStepShowsThePlanWeeks() {
        val activity = Robolectric.buildActivity(SugCreatorActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.viewModel.suggestedPlanSelected = TrainingPlan(700L, "5K Level 1", "", phases = listOf(PlanPhase("Base", "", 0, 83)))
        activity.viewModel.levelsData = Pair(emptyList(), null)

        activity.navigateToFragment(SugYourSelectionPlanFragment())
        val weeks = activity.getString(R.string.optimized_for_but_editable, "12 weeks")
        idleUntil { weeks in shownTexts(activity) }
        assertTrue(weeks in shownTexts(activity))
    }

    @Test
    fun recreatedPreviewPageShowsItsOwnPlansDates() {
        BackendStub.seed("/b/api/v1/plans/700", SUGGESTED_PLAN)
        val start = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // A one-week bridge plan, then the main plan's second week on the preview's second page
        ViewModelProvider(host.get())[SchedulePlanViewModel::class.java].apply {
            scheduleTrainingPlanSettings = SchedulePlanData(700L, start, start.plusDays(13), RaceChoice.FiveK)
            selectedPlan = TrainingPlan(700L, "5K Level 1", "", phases = listOf(PlanPhase("Base", "", 0, 6)))
            secondaryPlanScheduleData.value = SchedulePlanData(700L, start, start.plusDays(6), RaceChoice.FiveK)
        }
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, SugTrainingPlanSinglePreviewPageFragment()
            .apply { arguments = Bundle().apply { putInt(SugTrainingPlanSinglePreviewPageFragment.TP_PREVIEW_INDEX, 1) } }).commitNow()
        val format = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        val dates = "${start.plusDays(7).format(format)} - ${start.plusDays(13).format(format)}"
        idleUntil { dates in shownTexts(host.get()) }
        assertTrue(dates in shownTexts(host.get()))

        host.recreate()
        idleUntil { dates in shownTexts(host.get()) }
        assertTrue(dates in shownTexts(host.get()))
    }

    private fun shownTexts(activity: Activity) = (activity.window.decorView as ViewGroup).descendants
        .filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

    private fun idleUntil(condition: () -> Boolean) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
    }

    companion object {
        private fun workout(title: String, percent: Int) = """{"id":-1,"title":"$title","desc":"","objective":"","tags":[],
            "blocks":[{"repeat":1,"segments":[{"intensity_class":"work","desc":"","desc_no_cp":"","flexible":false,
            "intensity_type":"percentage","intensity_percent":{"value":$percent},"zone_selected":0,"rpe_selected":0,
            "grade":0,"distance_unit_selected":"meter","duration_type":"time","duration_distance":0,
            "duration_time":{"hour":0,"minute":40,"second":0}}]}]}"""

        private val SUGGESTED_PLAN = """{"id":700,"name":"5K Level 1","description":"","week_length":7,"tags":["5k"],
            "goal_type":"5k","public":true,
            "workout_info_irs":[
              {"info":{"id":1,"order":0,"day":0},"workout":${workout("Easy Run", 75)}},
              {"info":{"id":2,"order":0,"day":2},"workout":${workout("Tempo", 95)}}],
            "supplemental_infos":[],
            "phases":[{"name":"Base","summary":"","start_day":0,"end_day":6}]}"""
    }
}
