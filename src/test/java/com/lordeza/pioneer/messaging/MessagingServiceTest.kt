package com.lordeza.pioneer.messaging

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.google.firebase.messaging.RemoteMessage
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.getstarted.v2.esyruntesting.EasyWorkoutTodayActivity
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun startStandIn() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    }

    @After
    fun stopStandIn() = BackendStub.stop()

    @Test
    fun runUploadedMessagePostsNotificationOpeningTheRun() {
        // A locale other than the device's: title and body come from the app's own strings by key.
        receive(NotificationType.RUN_UPLOADED.serviceId, "activity-id" to "4242")

        val notification = notifications.single()
        assertEquals(context.getString(com.lordeza.pioneer.R.string.title_notifications), shadowOf(notification).contentTitle)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals(4242L, intent.getLongExtra(MessagingService.NOTIFICATION_ACT_ID, -1))
        assertEquals(NotificationType.RUN_UPLOADED.serviceId, intent.getStringExtra(MessagingService.NOTIFICATION_TYPE))
    }

    @Test
    fun newTokenIsSavedOnTheBackend() {
        val userId = signIn()
        Robolectric.setupService(MessagingService::class.java).onNewToken("fcm-token-1")

        var saved: JSONObject? = null
        for (attempt in 1..100) {
            saved = Fuel.get("${App.lordezaApiUri}/b/api/v1/users/$userId/fcm_token").responseJson().third.component1()?.obj()
            if (saved != null) break
            Thread.sleep(50)
        }
        assertEquals("fcm-token-1", saved?.getJSONObject("fcm")?.getString("token"))
    }

    @Test
    fun easyRunMessageInTheForegroundOpensItsModalInsteadOfANotification() {
        signIn()
        // Android creates the manifest's providers at process start, Robolectric only on demand: androidx.startup's
        // attaches ProcessLifecycleOwner, which App.isAppInForeground() reads.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${context.packageName}.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        while (shadowOf(App.instance).nextStartedActivity != null) continue

        receive(NotificationType.SCHEDULED_WORKOUT.serviceId, "workout-id" to "77", "used-for-cp-estimation" to "true")
        idle()

        assertEquals(EasyWorkoutTodayActivity::class.java.name, shadowOf(App.instance).nextStartedActivity?.component?.className)
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun cpChangeNotificationOpensTheDropOffWindowListingTheRuns() {
        signIn()
        val dao = LordezaDatabase.getDatabase(context).lordezaDAO()
        runBlocking { listOf(901L to "Tempo tuesday", 902L to "Long sunday").forEach { (id, name) -> dao.insert(run(id, name)) } }
        receive(NotificationType.CP_CHANGE.serviceId, "outdated-activity-ids" to "[901,902]", "old-cp" to "250")

        // The notification's tap opens MainActivity, which opens the window.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(notifications.single().contentIntent).savedIntent).setup()
        idle()
        val window = generateSequence { shadowOf(App.instance).nextStartedActivity }
            .first { it.component?.className == CpRunsDropOffContributingWindowActivity::class.java.name }
        val screen = Robolectric.buildActivity(CpRunsDropOffContributingWindowActivity::class.java, window).setup().visible().get()

        var shown = emptyList<String>()
        for (attempt in 1..100) {
            idle()
            shown = texts(screen.window.decorView)
            if ("Long sunday" in shown) break
            Thread.sleep(50)
        }
        assertTrue("$shown", listOf("Tempo tuesday", "Long sunday").all { it in shown } && shown.any { it.startsWith("250") })
        // the user has no CP now (none fetched, none in the message): the current CP shows as "-", as the CP screen shows it
        assertTrue("$shown", "- ${context.getString(com.lordeza.pioneer.R.string.unit_only_watt)}" in shown)
    }

    @Test
    fun runUploadedNotificationShownByTheSystemOpensTheRun() {
        signIn()
        runBlocking { LordezaDatabase.getDatabase(context).lordezaDAO().insert(run(4242L, "Easy monday")) }
        // Shown by the system while the app is in the background, the message's data reach the tap's intent as text.
        val tap = Intent(context, MainActivity::class.java)
            .putExtra(MessagingService.NOTIFICATION_TYPE, NotificationType.RUN_UPLOADED.serviceId)
            .putExtra(MessagingService.NOTIFICATION_ACT_ID, "4242")
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()

        var opened: Intent? = null
        for (attempt in 1..100) {
            idle()
            opened = generateSequence { shadowOf(App.instance).nextStartedActivity }
                .firstOrNull { it.component?.className == PostRunActivity::class.java.name }
            if (opened != null) break
            Thread.sleep(50)
        }
        assertEquals(4242L, opened?.getLongExtra(PostRunActivity.KEY_RUN_ID, -1))
    }

    private fun receive(type: String, vararg data: Pair<String, String>) =
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com").setData(
                mapOf("locale" to "xx", "title-loc-key" to "title_notifications", "body-loc-key" to "title_cp",
                    "notification_type" to type) + data
            ).build()
        )

    /** Signs in as the sign-in screen stores the session (the internal tester, whom the base-URL override serves). */
    private fun signIn(): String {
        BackendStub.createUser("11111111-2222-3333-4444-555555555555", "tester@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"tester@runner.example","password":"secret123"}""")
            .responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
        return session.getString("id")
    }

    private fun run(id: Long, name: String) = RunSummary(
        id = id, timestamp = System.currentTimeMillis() / 1000 - id, workoutID = "", name = name,
        map = RunSummary.Map("m$id", "", ""), movingTime = 1800.0, distance = 5000.0, avgPower = 250.0,
        avgCadence = 180.0, avgGroundTime = 220.0, stress = 40.0, gain = 0.0, deleted = false, excluded = false,
        favorite = false, description = ""
    )

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
