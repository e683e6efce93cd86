package com.lordeza.pioneer.widget

import android.appwidget.AppWidgetHostView
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.compose
import androidx.test.core.app.ApplicationProvider
import backend.BackendStub
import com.google.gson.JsonParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.widget.criticalpower.CriticalPowerHistoryWidget
import com.lordeza.pioneer.widget.rsb.RunningStressBalanceWidget
import com.lordeza.pioneer.widget.upcomingworkouts.UpcomingCalendarWidgetWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import java.net.HttpURLConnection
import java.net.URL

/**
 * The Glance widgets that App.updateWidgets() refreshes, each composed as its update does (provideGlance against
 * the backend stand-in) into the RemoteViews the home screen would show.
 */
@OptIn(ExperimentalGlanceApi::class)
@RunWith(RobolectricTestRunner::class)
class GlanceWidgetsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var userId: String

    @Before
    fun signUpOnTheStandIn() {
        App.lordezaApiUri = BackendStub.start()
        val account = post("/b/users", """{"email":"widget@example.com","user_name":"widget","password":"secret1"}""")
        userId = account["id"].asString
        App.prefs.edit()
            .putString(GlobalVar.PREF_USER_ID, userId)
            .putString(GlobalVar.PREF_USER_TOKEN, account["token"].asString)
            .commit()
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun runningStressBalanceShowsTheBalanceOfAMember() = runBlocking {
        // A member with RSB access (set by the test alone), a CP and a hard run yesterday.
        BackendStub.seed("/b/features", """[{"id":"rsb","key":"rsb","access_level":"full"}]""")
        BackendStub.grantAccess(userId, "full", true)
        var accessFetched = false
        Util.fetchUserFeatureAccessAndSetPrefs({ accessFetched = true })
        for (attempt in 1..100) if (!accessFetched) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(50) }
        FuelUtil.postCpTestTraining("""{"cptest_result":[{"label":"20 min","speed":4.2,"duration":1200}]}""")
        val yesterday = System.currentTimeMillis() / 1000 - 24 * 3600
        post("/b/api/v1/users/$userId/activities/manual",
            """{"timestamp":$yesterday,"moving_time":3600,"distance":12000,"average_power":400}""")

        val root = show(RunningStressBalanceWidget(), DpSize(92.dp, 92.dp))

        // The balance chart (drawn into a bitmap), not the "-" / "Not available" texts it replaces.
        all(root).filterIsInstance<ImageView>()
            .single { it.contentDescription == context.getString(R.string.title_feature_running_stress_balance) }
        all(root).first { it.hasOnClickListeners() }.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(App.instance).nextStartedActivity?.component?.className)
    }

    @Test
    fun criticalPowerHistoryDrawsTheChartOfTheUsersCp() = runBlocking {
        // A best-effort result gives the user a CP and with it a point of CP history.
        FuelUtil.postCpTestTraining("""{"cptest_result":[{"label":"20 min","speed":4.2,"duration":1200}]}""")

        val root = show(CriticalPowerHistoryWidget(), DpSize(200.dp, 200.dp))

        // The chart (drawn into a bitmap on Main before the widget composes), not the "No data" text.
        all(root).filterIsInstance<ImageView>().single { it.contentDescription == context.getString(R.string.title_cp_history) }
        Unit
    }

    @Test
    fun upcomingCalendarListsTheNextWorkoutAndOpensIt() = runBlocking {
        val scheduled = FuelUtil.createUserWorkout(Workout(title = "Hill repeats"), LocalDate.now().plusDays(1)).first!!

        val root = show(UpcomingCalendarWidgetWidget(), DpSize(184.dp, 184.dp))

        val title = all(root).filterIsInstance<TextView>().single { it.text.toString() == "Hill repeats" }
        generateSequence(title as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val opened = shadowOf(App.instance).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened?.component?.className)
        assertEquals(scheduled.userWorkoutInfo.id.toString(),
            opened.getStringExtra(UpcomingCalendarWidgetWidget.WORKOUT_ID_TO_OPEN_KEY.name))
    }

    /** The widget's content as its update composes it; the main looper runs meanwhile (provideGlance uses it). */
    private fun show(widget: GlanceAppWidget, size: DpSize): View {
        val views = CoroutineScope(Dispatchers.IO).async { widget.compose(context, size = size) }
        while (!views.isCompleted) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(20) }
        return runBlocking { views.await() }.apply(context, AppWidgetHostView(context)).apply {
            measure(View.MeasureSpec.makeMeasureSpec(size.width.value.toInt() * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.height.value.toInt() * 2, View.MeasureSpec.EXACTLY))
            layout(0, 0, measuredWidth, measuredHeight)
        }
    }

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun post(path: String, json: String) =
        (URL("${App.lordezaApiUri}$path").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            App.prefs.getString(GlobalVar.PREF_USER_TOKEN, null)?.let { setRequestProperty("Authorization", "Bearer: $it") }
            outputStream.use { it.write(json.toByteArray()) }
            JsonParser.parseString(inputStream.reader().readText()).asJsonObject
        }
}
