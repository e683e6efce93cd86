package com.lordeza.pioneer.training_plans

import backend.BackendStub
import com.google.gson.JsonParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanData
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanViewModel
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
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

        assertNull(withContext(Dispatchers.IO) { viewModel.createTrainingPlan(viewModel.scheduleTrainingPlanSettings) }.second)
        // The download and the database read run on IO, as in the app.
        val calendar = withContext(Dispatchers.IO) {
            CalendarDownloader().downloadOrUpdateRuns()
            LordezaRepository(LordezaDatabase.getDatabase(App.instance).lordezaDAO())
                .getUserWorkoutsWithWorkoutIn(start, start.plusDays(6))
        }
        assertEquals(listOf("Easy Run", "Tempo"), calendar.sortedBy { it.userWorkoutInfo.date }.map { it.workout?.title })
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
