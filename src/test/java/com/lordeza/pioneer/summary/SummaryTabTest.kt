package com.lordeza.pioneer.summary

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.GlobalVar
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h8000dp") // tall enough for the whole summary list to be laid out
class SummaryTabTest {

    @Before
    fun signIn() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BackendStub.createUser(USER_ID, "runner@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"runner@runner.example","password":"secret123"}""")
            .responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
    }

    @After
    fun tearDown() = BackendStub.stop()

    @Test
    fun showsTheWeekAndCpFromTheBackendAndBlocksRsbWithoutMembership() {
        // The user's weight, a best-effort test that sets the CP, and two runs today (12.5 km), held by the stand-in
        send(Fuel.put(api("users/$USER_ID")), """{"weight":70}""")
        val cp = send(Fuel.post(api("training")), """{"cptest_result":[{"label":"20 min","speed":4.2,"duration":1200}]}""")
            .getDouble("critical_power")
        val now = System.currentTimeMillis() / 1000
        listOf(5000, 7500).forEachIndexed { i, meters ->
            send(Fuel.post(api("users/$USER_ID/activities/manual")),
                """{"timestamp":${now - 60 - i},"name":"Run $i","description":"","distance":$meters,"moving_time":1800,"average_power":250}""")
        }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var shown = emptyList<String>()
        val summary = { (activity.supportFragmentManager.findFragmentByTag("SummaryFragment") as SummaryFragment).view!! }
        val watts = cp.roundToInt().toString()
        val wattsPerKg = "%.2f".format(cp / 70)
        idleUntil { shown = texts(summary()); shown.any { it.startsWith(watts) } && shown.any { "12.50" in it } }

        val text = shown.joinToString(" | ")
        assertTrue("$text lacks the week's 12.50 km", shown.any { it.startsWith("12.50") })
        assertTrue("$text lacks CP $watts W, $wattsPerKg W/kg", shown.any { it.startsWith(watts) } && shown.any { it.startsWith(wattsPerKg) })
        val rsb = activity.getString(R.string.msg_feature_description_running_stress_balance)
        assertTrue("$text lacks the blocked RSB card", rsb in shown)
    }

    private fun api(path: String) = "${App.lordezaApiUri}/b/api/v1/$path"

    private fun send(request: Request, body: String) = request.header("Authorization", "Bearer: ${GlobalVar.getUserToken()}")
        .jsonBody(body).responseJson().third.get().obj()

    private fun idleUntil(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        /** The internal tester: the only user for whom App.onCreate keeps the base-URL override. */
        const val USER_ID = "11111111-2222-3333-4444-555555555555"
    }
}
