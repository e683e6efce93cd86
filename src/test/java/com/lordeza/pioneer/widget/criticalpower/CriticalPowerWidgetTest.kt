package com.lordeza.pioneer.widget.criticalpower

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.compose
import androidx.test.core.app.ApplicationProvider
import backend.BackendStub
import com.google.gson.JsonParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class CriticalPowerWidgetTest {
    private lateinit var userId: String
    private lateinit var token: String

    @Before
    fun signUpOnTheStandIn() {
        App.lordezaApiUri = BackendStub.start()
        val connection = URL("${App.lordezaApiUri}/b/users").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"email":"widget@example.com","user_name":"widget","password":"secret1"}""".toByteArray())
        }
        val account = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
        userId = account["id"].asString
        token = account["token"].asString
        App.prefs.edit()
            .putString(GlobalVar.PREF_USER_ID, userId)
            .putString(GlobalVar.PREF_USER_TOKEN, token)
            .commit()
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @OptIn(ExperimentalGlanceApi::class)
    @Test
    fun showsTheCpTheBackendHolds() = runBlocking {
        // A best-effort result sets the user's CP on the stand-in, as the get-started flow sends it.
        FuelUtil.postCpTestTraining("""{"cptest_result":[{"label":"20 min","speed":4.2,"duration":1200}]}""")
        val held = (URL("${App.lordezaApiUri}/b/api/v1/users/$userId").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer: $token")
            JsonParser.parseString(inputStream.reader().readText()).asJsonObject
                .getAsJsonObject("training_info")["critical_power"].asDouble
        }

        val context = ApplicationProvider.getApplicationContext<Context>()
        val views = CriticalPowerWidget().compose(context, size = DpSize(46.dp, 46.dp))
        val shown = texts(views.apply(context, FrameLayout(context)))

        assertTrue("$shown lacks CP $held", held > 0 && held.roundToInt().toString() in shown)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
