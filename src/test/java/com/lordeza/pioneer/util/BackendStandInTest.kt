package com.lordeza.pioneer.util

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.BackendStub
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.worker.syncDataFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import pod.SimulatedPod

@RunWith(RobolectricTestRunner::class)
class BackendStandInTest {

    @Before
    fun setUp() {
        ApplicationProvider.getApplicationContext<App>()
        // The internal settings screen's base-URL override, which applies at once to App.lordezaApiUri.
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
    }

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    /** Runs the main looper until a Fuel callback has delivered its result. */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        var answer: T? = null
        call { answer = it }
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            answer?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no answer from the backend")
    }

    /** Signs up and in, and keeps the session as the sign-in screen does. */
    private fun signIn() {
        val newUser = NewUser("runner", "Ann", "Runner", "ann@runner.example", "secret123", 60, 170, "meters",
            "celsius", "female", BirthDate(4, 1, 1990), "UTC", "10k")
        val signUp = await<Result<FuelJson, *>> { done -> FuelUtil.createNewUser(newUser) { _, _, r -> done(r) } }
        assertTrue(signUp is Result.Success)

        val signIn = await<Result<FuelJson, *>> { done ->
            FuelUtil.logIn("ann@runner.example", "secret123") { _, _, r -> done(r) }
        }
        val session = signIn.get().obj()
        App.prefs.edit {
            putString("user_id", session.getString("id"))
            putString("user_token", session.getString("token"))
            putString("user_refresh_token", session.getString("refresh_token"))
            putString("PREF_CLIENT_ID", session.getString("client_id"))
        }
    }

    @Test
    fun signUpSignInAndReadTheUserBack() {
        signIn()
        val user = await<Result<FuelJson, *>> { done -> FuelUtil.getUserInfo { _, _, r -> done(r) } }
        assertEquals("ann@runner.example", user.get().obj().getString("email"))
    }

    @Test
    fun anExpiredTokenIsRenewedWithTheRefreshToken() {
        signIn()
        App.prefs.edit { putString("user_token", "expired") }

        val user = await<Result<FuelJson, *>> { done -> FuelUtil.getUserInfo { _, _, r -> done(r) } }
        assertEquals("ann@runner.example", user.get().obj().getString("email"))
        assertNotEquals("expired", GlobalVar.getUserToken())
    }

    @Test
    fun aRunFileUploadedByTheWorkerIsListedInTheCalendarStoredInRoom() {
        signIn()
        val app = App.instance
        // WorkManager as in the app's own process; its network constraint sees a validated connection.
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        // a run file as the pod hands it over
        val file = File(app.filesDir, "1700000000.lordeza")
        file.writeBytes(SimulatedPod().apply { runOffline(600) }.runs.single())

        val work = syncDataFile(file.path, context = app)!!
        var info: WorkInfo? = null
        idleUntil { WorkManager.getInstance(app).getWorkInfoById(work).get().also { info = it }.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, info!!.state)
        val runId = info!!.outputData.getLong("id", -1)

        // The worker's success has App.downloadOrUpdateEntities run CalendarDownloader, which stores the calendar in Room.
        val dao = LordezaDatabase.getDatabase(app).lordezaDAO()
        idleUntil { runBlocking(Dispatchers.IO) { dao.getAllSummaries() }.any { it.id == runId } }
    }

    @Test
    fun aCalendarUpdateThatFailsToSaveDoesNotBlockLaterDownloads() {
        signIn()
        App.prefs.edit { putLong("last_run_update_timestamp", 1_700_000_000) }
        // a plan on the calendar that comes without its start date
        BackendStub.seed("/b/api/v1/users/${GlobalVar.getUserId()}/plans", """[{"id":5,"deleted":false,"_updated":4102444800}]""")

        runBlocking(Dispatchers.IO) { runCatching { CalendarDownloader().downloadOrUpdateRuns() } }

        assertFalse(FuelUtil.downloadInProgress)
    }

    /** Runs the main looper (where WorkManager starts workers) until the condition holds. */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met")
    }
}
