package com.lordeza.pioneer.power_calculator

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.google.gson.JsonParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.TargetRange
import com.lordeza.pioneer.model.TrainingEnvironment
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AddEventWizardTest {

    @Before
    fun signUpOnTheStandIn() {
        App.lordezaApiUri = BackendStub.start()
        val connection = URL("${App.lordezaApiUri}/b/users").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"email":"racer@example.com","user_name":"racer","password":"secret1"}""".toByteArray())
        }
        val account = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
        App.prefs.edit()
            .putString(GlobalVar.PREF_USER_ID, account["id"].asString)
            .putString(GlobalVar.PREF_USER_TOKEN, account["token"].asString)
            // The race power calculator is a members' feature.
            .putString(GlobalVar.PREF_USER_ACCESSIBLE_FEATURES, "race_power_calculator")
            .commit()
        runBlocking { FuelUtil.postCpTestTraining("""{"cptest_result":[{"label":"20 min","speed":4.2,"duration":1200}]}""") }
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    private fun idleUntil(done: () -> Boolean) {
        for (attempt in 1..50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
    }

    @Test
    fun eventAddedThroughTheWizardIsSavedAndShowsItsPowerPrediction() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        EventCoordinator.addEvent(host)
        val courses = Robolectric.buildActivity(SelectEventCourseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        courses.findViewById<View>(R.id.personalCourseRow).performClick()
        val distances = Robolectric.buildActivity(SelectEventDistanceActivity::class.java, shadowOf(courses).nextStartedActivity).setup().get()
        // The second preset row is the 5K.
        distances.findViewById<RecyclerView>(R.id.distanceRecyclerView).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.card).performClick()
        val edit = Robolectric.buildActivity(EditEventActivity::class.java, shadowOf(distances).nextStartedActivity).setup().get()

        val result = edit.findViewById<TextView>(R.id.resultValue)
        idleUntil { result.text.isNotEmpty() }
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.targetAndResultLayout).visibility)
        assertTrue(result.text.isNotEmpty())

        edit.findViewById<View>(R.id.nameInputItem).findViewById<EditText>(R.id.editText).setText("Park 5K")
        edit.newDayChosen(LocalDate.now().plusWeeks(6), 0)
        val fragment = edit.supportFragmentManager.fragments.first { it is EditEventFragment }
        fragment.requireView().findViewById<View>(R.id.endTextView).performClick()
        idleUntil { edit.isFinishing }

        val events = (URL("${App.lordezaApiUri}/b/api/v1/users/${GlobalVar.getUserId()}/events").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer: ${App.prefs.getString(GlobalVar.PREF_USER_TOKEN, "")}")
            JsonParser.parseString(inputStream.reader().readText()).asJsonArray
        }
        assertEquals(1, events.size())
        assertTrue(events[0].asJsonObject["estimatedDurationInSeconds"].asLong > 0)
    }

    @Test
    fun parameterEditorOpensWithUnsetTrainingValues() {
        // The values the app stores for an unknown elevation, humidity and temperature.
        for (mode in listOf(EditEventParameterActivity.Mode.Elevation, EditEventParameterActivity.Mode.Temperature, EditEventParameterActivity.Mode.Humidity)) {
            EventCoordinator.parameterSelectionMode = mode
            EventCoordinator.selectedParameter = null
            EventCoordinator.trainingEnvironment = TrainingEnvironment(elevation = -2000.0, humidity = -1.0, temperature = -1000.0)
            val editor = Robolectric.buildActivity(EditEventParameterActivity::class.java).setup().get()
            val training = editor.findViewById<View>(R.id.trainingParameterInputItem).findViewById<EditText>(R.id.editText).text
            assertFalse(training.toString(), training.startsWith("-"))
        }
    }

    @Test
    fun recommendedPowerIsKeptAsTheSuggestedTarget() {
        val power = TargetRange(250.6, 245.6, 255.6)
        val time = TargetRange(1200.0, 1176.0, 1224.0)
        EventCoordinator.currentCalculation = PowerCalculation(power, time, power, time, 0.0, 0.0, 0.0)
        EventCoordinator.selectedTarget = PowerCalculationTarget(type = PowerCalculationTarget.Type.SuggestedPower)
        val targets = Robolectric.buildActivity(SelectEventTargetActivity::class.java).setup().get()
        shadowOf(targets).clickMenuItem(R.id.action_done)
        assertEquals(PowerCalculationTarget(type = PowerCalculationTarget.Type.SuggestedPower), EventCoordinator.selectedTarget)
    }
}
