package com.lordeza.pioneer.settings

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.facebook.internal.FacebookInitProvider
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.ble.joinRobolectric
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.items.EditTextItem
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.podplayground.PodPlaygroundActivity
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowID
import com.lordeza.pioneer.settings.internal.InternalSetting
import com.lordeza.pioneer.settings.internal.InternalSettingActivity
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.add_edit_profile.AddOrEditProfileWizardActivity
import com.lordeza.pioneer.wizard.add_edit_profile.NewAccountCreator
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizardActivity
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
import org.robolectric.shadows.ShadowDialog
import pod.SimulatedPod

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var settings: SettingsActivity
    private val crashes = mutableListOf<Throwable>()
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        // a crash on a screen's background work is kept for the test to report
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lordeza.pioneer.FacebookInitProvider")
        App.lordezaApiUri = BackendStub.start()
        // a phone with Bluetooth LE
        shadowOf(App.instance.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        var signUp: Enum<*>? = null
        NewAccountCreator(NewUser("runner", "Ann", "Runner", "ann@runner.example", "secret123", 60, 170, "meters", "celsius",
            "female", BirthDate(4, 1, 1990), "UTC", "10k"), object : EventHandler {
            override fun handleEvent(eventGenerator: Any, event: Enum<*>) { signUp = event }
        }).start()
        idleUntil { signUp != null }
        // the user's details, as the main screen fetches them at start
        var user: Any? = null
        Util.fetchUserInfoAndSetPrefs({ user = it })
        idleUntil { user != null }
        // a pod paired earlier, Bluetooth on and allowed
        shadowOf(App.instance).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(App.instance.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        LordezaPod.firstLordeza = LordezaPod("C1:D2:E3:F4:01:0A", deviceModel = "27", deviceSwRev = "3", deviceFwRev = "2.1.31.19.10")
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        crashes.forEach { it.printStackTrace() }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        BackendStub.stop()
    }

    private fun idleUntil(tries: Int = 200, condition: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    private fun tapRow(id: SettingsRowID) {
        val list = settings.findViewById<RecyclerView>(R.id.settingsRowRecyclerView)
        val position = (list.adapter as SettingsRowAdapter).currentList.indexOfFirst { it.id == id }
        list.scrollToPosition(position)
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun logOutClearsTheSessionAndOpensOnboarding() {
        tapRow(SettingsRowID.LogOut)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        var next = shadowOf(settings).nextStartedActivity
        idleUntil { next = next ?: shadowOf(settings).nextStartedActivity; next != null }
        assertEquals(OnboardingWizardActivity::class.java.name, next?.component?.className)
        assertTrue(settings.isFinishing)
        assertFalse(Util.isLoggedIn())
        assertEquals("", App.prefs.getString("user_token", ""))
    }

    /** Each row that leads to one of the app's own screens opens it without a crash. */
    @Test
    fun eachRowOpensItsScreen() {
        val rows = listOf(SettingsRowID.SetUpWatch, SettingsRowID.PodAutoSyncSettings, SettingsRowID.UserProfile, SettingsRowID.Shoes, SettingsRowID.CriticalPower,
            SettingsRowID.ConnectedAccounts, SettingsRowID.TrainingPlans, SettingsRowID.RunAnalysisSettings,
            SettingsRowID.CalendarSettings, SettingsRowID.OngoingRunSettings, SettingsRowID.NotificationSettings,
            SettingsRowID.DebugOptions)
        for (row in rows) {
            tapRow(row)
            var next = shadowOf(settings).nextStartedActivity
            idleUntil(40) { next = next ?: shadowOf(settings).nextStartedActivity; next != null }
            val screen = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
            val controller = Robolectric.buildActivity(screen, next).setup()
            idleUntil(20) { false }
            assertEquals("$row: ${screen.simpleName}", listOf<Throwable>(), crashes)
            assertFalse("$row: ${screen.simpleName}", controller.get().isFinishing)
            controller.pause().stop().destroy()
        }
    }

    /** A staff user (access type "stryder") taps Settings' internal settings row, then the pod playground's row there. */
    @Test
    fun aStaffUserOpensThePodPlaygroundFromSettings() {
        BackendStub.createUser("22222222-3333-4444-5555-666666666666", "staff@runner.example", "secret123", "stryder")
        val session = Fuel.post("${App.lordezaApiUri}/b/email/signin").jsonBody("""{"email":"staff@runner.example","password":"secret123"}""")
            .responseJson().third.get().obj()
        App.prefs.edit().putString("user_id", session.getString("id")).putString("user_token", session.getString("token")).commit()
        var user: Any? = null
        Util.fetchUserInfoAndSetPrefs({ user = it })
        idleUntil { user != null }
        // the playground's users: a Firebase Remote Config value (no Firebase here), set as its console would
        val config = App.instance.remoteConfig.setDefaultsAsync(mapOf("playground_users_enabled" to """{"allowed_users": ["${session.getString("id")}"]}"""))
        idleUntil { config.isComplete }
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        tapRow(SettingsRowID.InternalSettings)
        val internal = Robolectric.buildActivity(InternalSettingActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = arrayListOf<View>()
        internal.window.decorView.findViewsWithText(rows, InternalSetting.POD_PLAYGROUND.obj.displayNameString, View.FIND_VIEWS_WITH_TEXT)
        generateSequence(rows.single()) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertEquals(PodPlaygroundActivity::class.java.name, shadowOf(internal).nextStartedActivity?.component?.className)
    }

    /** Profile settings: the "Edit profile" button is drawn with its text, and a tap on it opens the profile editor. */
    @Test
    fun profileSettingsShowEditProfileWhichOpensTheEditor() {
        tapRow(SettingsRowID.UserProfile)
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(settings).nextStartedActivity).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(settings.getString(R.string.title_activity_profile_settings), profile.title.toString())
        val edit = profile.findViewById<TextView>(R.id.editProfileButton)
        assertEquals(settings.getString(R.string.title_edit_profile), edit.text.toString())
        assertTrue(edit.isShown && edit.width > 0)
        edit.performClick()
        assertEquals(AddOrEditProfileWizardActivity::class.java.name, shadowOf(profile).nextStartedActivity?.component?.className)
    }

    /** A text field row, such as the internal settings' base URL, that the list binds to a new item reports edits to that item alone. */
    @Test
    fun aTextRowReportsEditsOnlyToTheItemLastBoundToIt() {
        val edits = mutableListOf<Any?>()
        val first = EditTextItem(title = "Base URL", text = "http://a.example", any = "first") { _, any -> edits += any }
        val row = first.createItemView(settings).also { first.setupWith(it) }
        EditTextItem(title = "Base URL", text = "http://b.example", any = "second") { _, any -> edits += any }.setupWith(row)
        row.findViewById<EditText>(R.id.stringInput).setText("http://c.example")
        assertEquals(listOf<Any?>("second"), edits)
    }

    /** Help: both support rows open the support site (this version has no in-app Zendesk screen here). */
    @Test
    fun supportRowsOpenTheSupportSite() {
        for (row in listOf(SettingsRowID.BrowseSupportArticles, SettingsRowID.ContactUs)) {
            tapRow(row)
            val next = shadowOf(settings).nextStartedActivity
            assertEquals("$row", Intent.ACTION_VIEW, next?.action)
            assertEquals("$row", SupportUtil.URL_LORDEZA_SUPPORT, next?.dataString)
        }
    }

    /** The paired pod advertises a low battery: the warning shows, and the pod's row is drawn with that level. */
    @Test
    fun lowBatteryReadingShowsTheWarningAndThePodRowsLevel() {
        SimulatedPod().apply { battery = 12 }.joinRobolectric(App.instance)
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(settings.getString(R.string.alert_message_low_battery, "12"), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        val list = settings.findViewById<RecyclerView>(R.id.settingsRowRecyclerView)
        val position = (list.adapter as SettingsRowAdapter).currentList.indexOfFirst { it.id == SettingsRowID.ViewLordeza }
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.firstImage).visibility)
        assertEquals(12, (list.adapter as SettingsRowAdapter).currentList[position].batteryLevel)
        assertEquals(listOf<Throwable>(), crashes)
    }
}
