package com.lordeza.pioneer.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.facebook.internal.FacebookInitProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowID
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.add_edit_profile.NewAccountCreator
import kotlinx.coroutines.runBlocking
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
class ConnectedAccountsTest {

    private lateinit var uid: String

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lordeza.pioneer.FacebookInitProvider")
        App.lordezaApiUri = BackendStub.start()
        var signUp: Enum<*>? = null
        NewAccountCreator(NewUser("runner", "Ann", "Runner", "ann@runner.example", "secret123", 60, 170, "meters", "celsius",
            "female", BirthDate(4, 1, 1990), "UTC", "10k"), object : EventHandler {
            override fun handleEvent(eventGenerator: Any, event: Enum<*>) { signUp = event }
        }).start()
        idleUntil { signUp != null }
        uid = GlobalVar.getUserId()!!
        // Strava was connected earlier: the stand-in holds the connection and its permissions
        BackendStub.seed("/_platforms/$uid/strava", """{"platform":"strava","connected":true,"status":1}""")
        BackendStub.seed("/b/api/v1/users/$uid/oauth/permission/strava",
            """{"plan":true,"event":true,"workout":true,"activity":true,"user_info":true,"workout_export":true}""")
    }

    @After
    fun tearDown() = BackendStub.stop()

    private fun idleUntil(tries: Int = 200, condition: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun rows(list: RecyclerView) = (list.adapter as? SettingsRowAdapter)?.currentList.orEmpty()

    private fun tap(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun row(list: RecyclerView, id: SettingsRowID, account: ConnectedAccount) =
        rows(list).indexOfFirst { it.id == id && it.data == account }

    @Test
    fun detailScreenDisconnectsAnAccountOnTheBackend() {
        val accounts = Robolectric.buildActivity(ConnectedAccountsActivity::class.java).setup().get()
        val list = accounts.findViewById<RecyclerView>(R.id.connectedAccountsRecyclerView)
        idleUntil { row(list, SettingsRowID.ConnectedAccount, ConnectedAccount.Strava) >= 0 }
        tap(list, row(list, SettingsRowID.ConnectedAccount, ConnectedAccount.Strava))

        val detailIntent = shadowOf(accounts).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(ConnectedAccountDetailActivity::class.java, detailIntent).setup().get()
        val detailList = detail.findViewById<RecyclerView>(R.id.connectedAccountDetailRecyclerView)
        idleUntil { rows(detailList).any { it.id == SettingsRowID.DisconnectAccount } }
        tap(detailList, rows(detailList).indexOfFirst { it.id == SettingsRowID.DisconnectAccount })
        assertTrue(detail.isFinishing)

        shadowOf(accounts).receiveResult(detailIntent, shadowOf(detail).resultCode, null)
        idleUntil { row(list, SettingsRowID.DisconnectedAccount, ConnectedAccount.Strava) >= 0 }
        assertTrue(row(list, SettingsRowID.DisconnectedAccount, ConnectedAccount.Strava) >= 0)
        assertEquals(listOf<Any>(), runBlocking { FuelUtil.getConnectedPlatforms() }.first)
    }

    @Test
    fun unconnectedAccountOpensTheOAuthPage() {
        val accounts = Robolectric.buildActivity(ConnectedAccountsActivity::class.java).setup().get()
        val list = accounts.findViewById<RecyclerView>(R.id.connectedAccountsRecyclerView)
        idleUntil { row(list, SettingsRowID.ConnectedAccount, ConnectedAccount.Strava) >= 0 }
        tap(list, row(list, SettingsRowID.DisconnectedAccount, ConnectedAccount.Garmin))

        var page: String? = null
        idleUntil { page = accounts.findViewById<WebView?>(R.id.connectAccountWebView)?.let { shadowOf(it).lastLoadedUrl }; page != null }
        assertTrue("$page", page!!.contains("/b/platform/oauth/garmin/authorize?state="))
    }
}
