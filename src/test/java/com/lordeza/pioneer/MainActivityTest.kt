package com.lordeza.pioneer

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import backend.BackendStub
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.settings.ConnectedAccountsActivity
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        GlobalVar.saveOverrideBaseUrlString(BackendStub.start())
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    }

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    @Test
    fun signedOutStartGoesToOnboardingWizard() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OnboardingWizardActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }

    private fun signIn() {
        // The session the sign-in screen stores, from the backend stand-in
        BackendStub.createUser("11111111-2222-3333-4444-555555555555", "tester@runner.example", "secret123")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin")
            .jsonBody("""{"email":"tester@runner.example","password":"secret123"}""")
            .responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token"))
            .putString("user_refresh_token", session.getString("refresh_token")).commit()
    }

    @Test
    fun signedInStartShowsTheFiveTabsAndEachTabItsFragment() {
        signIn()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        assertEquals(BottomTab.entries.size, bottomNavigation.menu.size())

        val tabTags = BottomTab.entries.map { it.fragmentTag }
        BottomTab.entries.forEach { tab ->
            bottomNavigation.selectedItemId = tab.id
            shadowOf(Looper.getMainLooper()).idle()

            assertEquals(tab, activity.currentTab)
            val shown = activity.supportFragmentManager.fragments.filter { it.tag in tabTags && !it.isHidden }
            assertEquals(listOf(tab.fragmentTag), shown.map { it.tag })
            assertTrue(shown.single().isVisible)
        }
    }

    @Test
    fun aNewUsersFirstStartShowsNoErrorDialog() {
        signIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // until the start's calendar download has completed (its time stored) or a dialog shows
        for (i in 1..200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (App.prefs.getLong("last_run_update_timestamp", 0) != 0L || ShadowDialog.getLatestDialog() != null) break
            Thread.sleep(50)
        }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun closingTheActivityUnregistersItsReceivers() {
        signIn()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val registered = {
            shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
                .filter { it.broadcastReceiver.javaClass.enclosingClass == MainActivity::class.java }
        }
        assertEquals(2, registered().size)
        controller.pause().stop().destroy()
        assertEquals(listOf<String>(), registered().map { it.intentFilter.getAction(0) })
    }

    @Test
    fun connectLinkOpensConnectedAccountsForWahoo() {
        signIn()
        val link = Uri.parse("https://lordeza.com/powercenter/settings/connect?type=wahoo")
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ConnectedAccountsActivity::class.java.name, next?.component?.className)
        assertEquals(ConnectedAccount.WAHOO, next.getSerializableExtra("DEEPLINK"))
        assertTrue(activity.isFinishing)
    }
}
