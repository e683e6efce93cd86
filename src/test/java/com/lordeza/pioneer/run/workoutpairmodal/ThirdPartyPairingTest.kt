package com.lordeza.pioneer.run.workoutpairmodal

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThirdPartyPairingTest {

    @After
    fun tearDown() = BackendStub.stop()

    private fun idleUntil(tries: Int = 200, condition: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun send(request: Request, body: String?): JSONObject =
        request.header("Authorization", "Bearer: ${GlobalVar.getUserToken()}")
            .apply { body?.let { jsonBody(it) } }.responseJson().third.get().obj()

    /** A 40-minute workout and two third-party runs that day: the run closest in time is highlighted, and Continue pairs that one on the backend. */
    @Test
    fun popupPairsAThirdPartyRunWithTheDaysWorkout() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BackendStub.createUser(USER_ID, "runner@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"runner@runner.example","password":"secret123"}""").responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
        runBlocking(Dispatchers.IO) { LordezaDatabase.getDatabase(App.instance).clearAllTables() }
        val now = System.currentTimeMillis() / 1000
        val api = "${App.lordezaApiUri}/b/api/v1"
        val userWorkout = send(Fuel.post("$api/users/$USER_ID/workouts?timestamp=$now"),
            """{"title":"Hill Strides 40","type":"tempo","desc":"","objective":"","tags":[],"blocks":[{"repeat":1,"segments":[{"duration_type":"time","duration_time":{"minute":40}}]}]}""").getLong("id")
        for ((id, name, time) in listOf(Triple(900, "Polar run", 2470), Triple(901, "Suunto run", 1510)))
            BackendStub.seed("/b/api/v1/activities/$id", """{"id":$id,"timestamp":${now - 1000 + id},"name":"$name","description":"",
            "distance":5000,"moving_time":$time,"average_power":250,"source":"polar","deleted":false,"updated":$now,"workout_id":"",
            "map":{"id":"m$id","polyline":"","summary_polyline":""},"stress":0,"_owner":"$USER_ID","_updated":$now}""")

        // the app opening signed in: App.onCreate's first sync, then the main screen
        App.instance.downloadOrUpdateEntities()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val started = mutableListOf<Intent>()
        val isPopup = { i: Intent -> i.component?.className == ThirdPartyParingPopupActivity::class.java.name }
        idleUntil { generateSequence { shadowOf(main).nextStartedActivity }.toCollection(started); started.any(isPopup) }
        val next = started.firstOrNull(isPopup)
        assertNotNull(started.map { it.component?.className }.toString(), next)

        val popup = Robolectric.buildActivity(ThirdPartyParingPopupActivity::class.java, next).setup().get()
        val fragment = popup.supportFragmentManager.fragments.filterIsInstance<ThirdPartyParingPopupFragment>().single()
        idleUntil { fragment.viewModel.workoutToPairPossibly != null }
        val cards = popup.findViewById<RecyclerView>(R.id.runsRecyclerView)
        idleUntil { cards.childCount == 2 }
        val highlighted = cards.children.single { it.findViewById<MaterialCardView>(R.id.runCardView).strokeWidth > 0 }
        assertEquals("Polar run", "" + highlighted.findViewById<View>(R.id.runMainDetails).findViewById<TextView>(R.id.horizontalViewTitle).text)
        // a tap where the Continue text is drawn
        val text = popup.findViewById<TextView>(R.id.continueButtonText)
        val at = IntArray(2).also { text.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            popup.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + text.width / 2f, at[1] + text.height / 2f, 0))
        idleUntil { popup.isFinishing }
        val runs = send(Fuel.get("$api/users/$USER_ID/calendar"), null).getJSONArray("activities")
        assertEquals(mapOf(900 to "$userWorkout", 901 to ""), (0 until runs.length()).map { runs.getJSONObject(it) }.associate { it.getInt("id") to it.optString("workout_id") })
    }

    companion object { const val USER_ID = "7c1e4b2a-3d5f-4e6a-8b9c-0d1e2f3a4b5c" }
}
