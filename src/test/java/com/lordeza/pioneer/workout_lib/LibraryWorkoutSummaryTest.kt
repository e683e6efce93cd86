package com.lordeza.pioneer.workout_lib

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import backend.BackendStub
import com.google.gson.JsonParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workout_lib.workout.LibraryWorkoutSummaryActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderViewModel
import com.lordeza.pioneer.workoutbuilder.addblock.PreconfiguredWorkoutBlockType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.annotation.GraphicsMode
import android.graphics.Bitmap
import android.graphics.Canvas
import com.lordeza.pioneer.model.colorInt
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LibraryWorkoutSummaryTest {

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun addToCalendarPutsTheLibraryWorkoutOnTheChosenDay() {
        val workoutId = signUpWithALibraryWorkout("Tempo")
        val summary = Robolectric.buildActivity(LibraryWorkoutSummaryActivity::class.java,
            Intent(App.instance, LibraryWorkoutSummaryActivity::class.java).putExtra("WORKOUT_ID", workoutId)).setup().get()
        val addToCalendar = summary.getString(R.string.title_add_to_calendar)
        fun button() = (summary.window.decorView as ViewGroup).descendants.firstOrNull { it is TextView && it.text == addToCalendar }
        idleUntil { button() != null }
        button()!!.performClick()
        idleUntil { summary.supportFragmentManager.fragments.any { it is ChooseDayFragment } }
        // The day picker hands the tapped day to its host, as a tap on a day cell does.
        val day = LocalDate.now().plusDays(3)
        summary.newDayChosen(day, 0)

        val dao = LordezaDatabase.getDatabase(App.instance).lordezaDAO()
        val onDay = { runBlocking(Dispatchers.IO) { LordezaRepository(dao).getUserWorkoutsWithWorkoutIn(day) } }
        idleUntil { onDay().isNotEmpty() }
        assertEquals(listOf("Tempo"), onDay().map { it.workout!!.title })
        val held = (URL("${App.lordezaApiUri}/b/api/v1/users/${GlobalVar.getUserId()}/workouts").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer: ${App.prefs.getString(GlobalVar.PREF_USER_TOKEN, "")}")
            JsonParser.parseString(inputStream.reader().readText()).asJsonArray
        }
        assertEquals(listOf("Tempo"), held.map { it.asJsonObject["workout"].asJsonObject["title"].asString })
        assertEquals(onDay().single().userWorkoutInfo.id, held.single().asJsonObject["id"].asLong)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSummaryDrawsTheWorkoutsShape() {
        val workoutId = signUpWithALibraryWorkout("Tempo")
        val summary = Robolectric.buildActivity(LibraryWorkoutSummaryActivity::class.java,
            Intent(App.instance, LibraryWorkoutSummaryActivity::class.java).putExtra("WORKOUT_ID", workoutId)).setup().get()
        val shape = summary.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView)
        idleUntil { shape.workout != null }
        // The screen as drawn: the chart's area holds the segment's colour.
        val screen = summary.window.decorView.let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888).apply { it.draw(Canvas(this)) } }
        val at = IntArray(2).also { shape.getLocationInWindow(it) }
        val colour = shape.workout!!.getSegments().first().intensityClass.colorInt
        val drawn = (0 until shape.width step 4).flatMap { x -> (0 until shape.height step 4).map { y -> screen.getPixel(at[0] + x, at[1] + y) } }
        assertTrue(drawn.any { it == colour })
    }

    /** Signs up on the stand-in and saves a one-block workout into a new collection of the user's library. */
    private fun signUpWithALibraryWorkout(title: String): Long = runBlocking {
        withContext(Dispatchers.IO) { LordezaDatabase.getDatabase(App.instance).clearAllTables() }
        App.lordezaApiUri = BackendStub.start()
        val connection = URL("${App.lordezaApiUri}/b/users").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"email":"s@example.com","user_name":"s","password":"secret1"}""".toByteArray()) }
        val account = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
        App.prefs.edit().putString(GlobalVar.PREF_USER_ID, account["id"].asString)
            .putString(GlobalVar.PREF_USER_TOKEN, account["token"].asString).commit()
        val app = RuntimeEnvironment.getApplication()
        val library = WorkoutLibraryFragmentViewModel(app)
        library.fetchLibraries()
        withContext(Dispatchers.IO) { library.createCollection("Mine") }
        library.fetchLibraries()
        val collectionId = FuelUtil.fetchWorkoutLibraries().first!!.flatMap { it.collections.orEmpty().keys }.single()
        val workout = Workout(title = title, blocks = listOf(PreconfiguredWorkoutBlockType.ACTIVE.block))
        withContext(Dispatchers.IO) { WorkoutBuilderViewModel(app).createWorkoutInCollection(collectionId, workout) }
        FuelUtil.fetchWorkoutLibraries().first!!.flatMap { it.workouts.orEmpty().values }.single().workout.id
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }
}
