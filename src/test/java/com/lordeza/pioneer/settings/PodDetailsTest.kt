package com.lordeza.pioneer.settings

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RemoteViews
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.facebook.internal.FacebookInitProvider
import com.lordeza.ble.BleManager
import com.lordeza.ble.joinRobolectric
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.BirthDate
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.NewUser
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowID
import com.lordeza.pioneer.settings.duopairing.DuoPodPairStep
import com.lordeza.pioneer.settings.duopairing.DuoPodPairSuccessfulFragment
import com.lordeza.pioneer.settings.duopairing.DuoPodPairingActivity
import com.lordeza.pioneer.settings.duosettings.DuoPodDevicesActivity
import com.lordeza.pioneer.widget.LordezaPodBatteryWidget
import com.lordeza.pioneer.wizard.EventHandler
import com.lordeza.pioneer.wizard.add_edit_profile.NewAccountCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowDialog
import pod.SimulatedPod
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PodDetailsTest.WidgetHost::class])
class PodDetailsTest {
    /** Robolectric's widget host drops updates addressed to a provider; the launcher gives them to each of its widgets. */
    @Implements(AppWidgetManager::class)
    class WidgetHost : ShadowAppWidgetManager() {
        @Implementation
        fun updateAppWidget(provider: ComponentName, views: RemoteViews) = updateAppWidget(getAppWidgetIds(provider), views)
    }

    private lateinit var pod: SimulatedPod
    private val screens = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(screen: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(screen, intent).setup().also { screens += it }.get()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.lordeza.pioneer.FacebookInitProvider")
        App.lordezaApiUri = BackendStub.start()
        val app = App.instance
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        pod = SimulatedPod(firmware = "2.1.31.19.10", model = "14", softwareRevision = "3").joinRobolectric(app)
        pod.battery = 64
        // paired earlier, when the pod still ran an older firmware
        LordezaPod.firstLordeza = LordezaPod(pod.address, deviceModel = "14", deviceSwRev = "3", deviceFwRev = "2.1.20.5")
    }

    @After
    fun tearDown() {
        // the bus and the pod manager are the process's own and outlive each test's app and screens
        screens.reversed().forEach { it.close() }
        BleManager.instance.destroy()
        BackendStub.stop()
    }

    private fun idleUntil(tries: Int = 100, condition: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(20)
        }
    }

    private fun signUp() {
        var signUp: Enum<*>? = null
        NewAccountCreator(NewUser("runner", "Ann", "Runner", "ann@runner.example", "secret123", 60, 170, "meters", "celsius",
            "female", BirthDate(4, 1, 1990), "UTC", "10k"), object : EventHandler {
            override fun handleEvent(eventGenerator: Any, event: Enum<*>) { signUp = event }
        }).start()
        idleUntil { signUp != null }
    }

    @Test
    fun podDetailsShowTheConnectedPodsBatteryAndFirmware() {
        val activity = open(DeviceInfoActivity::class.java)
        val rows = { activity.settingsRowAdapter.currentList.associateBy { it.id } }
        idleUntil { rows()[SettingsRowID.FirmwareVersion]?.detailText == pod.firmware }
        assertEquals(activity.getString(R.string.settings_device_connected), rows()[SettingsRowID.LordezaStatus]?.detailText)
        assertEquals(64, rows()[SettingsRowID.Battery]?.batteryLevel)
        assertEquals(pod.firmware, rows()[SettingsRowID.FirmwareVersion]?.detailText)
        // the battery is drawn after layout into the row's battery image
        val position = activity.settingsRowAdapter.currentList.indexOf(rows()[SettingsRowID.Battery])
        val battery = activity.findViewById<RecyclerView>(R.id.infoRecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.firstImage)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(battery.width > 0 && battery.height > 0 && battery.drawable is BitmapDrawable)
    }

    @Test
    fun batteryWidgetShowsThePodsBattery() {
        val widgets = shadowOf(AppWidgetManager.getInstance(App.instance))
        val id = widgets.createWidget(LordezaPodBatteryWidget::class.java, R.layout.lordeza_pod_battery_widget)
        val shown = { widgets.getViewFor(id).findViewById<TextView>(R.id.appwidget_text).text.toString() }
        idleUntil(20) { shown() != "--%" }
        assertEquals("64%", shown())
    }

    @Test
    fun weightAndHeightSavedOnThePodDetailsReachThePodAndTheAccount() {
        signUp()
        val details = open(DeviceInfoActivity::class.java)
        val position = { details.settingsRowAdapter.currentList.indexOfFirst { it.id == SettingsRowID.UpdateHeightAndWeight } }
        idleUntil { position() >= 0 }
        val list = details.findViewById<RecyclerView>(R.id.infoRecyclerView).apply { scrollToPosition(position()) }
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position())!!.itemView.findViewById<View>(R.id.card).performClick()

        val screen = open(WeightHeightConfigActivity::class.java, shadowOf(details).nextStartedActivity)
        screen.findViewById<NumberPicker>(R.id.weightTens).value = 8
        screen.findViewById<NumberPicker>(R.id.weightOnes).value = 2
        screen.findViewById<NumberPicker>(R.id.heightTens).value = 7
        screen.findViewById<NumberPicker>(R.id.heightOnes).value = 5
        screen.findViewById<View>(R.id.saveButton).performClick()
        idleUntil { App.prefs.getInt("user_weight", 0) == 82 }
        assertEquals(82 to 175, pod.weightKg to pod.heightCm)
        assertEquals(82 to 175, App.prefs.getInt("user_weight", 0) to App.prefs.getInt("user_height", 0))
    }

    @Test
    fun pairingASecondPodStoresItAsTheSecondPodOfADuo() {
        signUp()
        pod.model = "27"
        LordezaPod.firstLordeza = LordezaPod(pod.address, deviceModel = "27", deviceSwRev = "3", deviceFwRev = pod.firmware)
        val second = SimulatedPod("C1:D2:E3:F4:02:0B", pod.firmware, "27", "3").joinRobolectric(App.instance)
        // the app's earlier scan for the paired pod left it as the pod manager's first address
        BleManager.instance.desiredAddresses = listOf(pod.address)
        val screen = open(DuoPodPairingActivity::class.java)
        val tapContinue = {
            shadowOf(Looper.getMainLooper()).idle()
            ArrayList<View>().apply { screen.window.decorView.findViewsWithText(this, "Continue", View.FIND_VIEWS_WITH_TEXT) }.last().performClick()
        }
        repeat(2) { tapContinue() }
        // the loading screen tells the step it is at
        val shown = mutableSetOf<String>()
        idleUntil(400) {
            shown += screen.findViewById<TextView>(R.id.loadingTitle)?.text?.toString().orEmpty()
            screen.supportFragmentManager.fragments.any { it is DuoPodPairSuccessfulFragment }
        }
        assertTrue(shown.toString(), DuoPodPairStep.SEARCHING_SECOND_POD.getDescriptionText(screen) in shown)
        tapContinue()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(second.address to pod.firmware, LordezaPod.secondLordeza?.let { it.deviceId to it.deviceFwRev })
        // each pod holds the other's address
        assertEquals(second.address, pod.associatedMac.reversed().joinToString(":") { "%02X".format(it) })
        assertEquals(pod.address, second.associatedMac.reversed().joinToString(":") { "%02X".format(it) })
    }

    @Test
    fun startingTheAppWithADuoAssociatesEachPodWithTheOther() {
        signUp()
        pod.model = "27"
        val second = SimulatedPod("C1:D2:E3:F4:02:0B", pod.firmware, "27", "3").joinRobolectric(App.instance)
        // paired as a duo, but neither pod holds the other's address
        LordezaPod.firstLordeza = LordezaPod(pod.address, deviceModel = "27", deviceSwRev = "3", deviceFwRev = pod.firmware)
        LordezaPod.secondLordeza = LordezaPod(second.address, deviceModel = "27", deviceSwRev = "3", deviceFwRev = pod.firmware)
        open(MainActivity::class.java)
        val associated = { p: SimulatedPod -> p.associatedMac.reversed().joinToString(":") { "%02X".format(it) } }
        idleUntil(200) { associated(pod) == second.address && associated(second) == pod.address }
        assertEquals(second.address to pod.address, associated(pod) to associated(second))
    }

    @Test
    fun aSecondPodThatStopsAnsweringShowsTheErrorWithGoBack() {
        pod.model = "27"
        LordezaPod.firstLordeza = LordezaPod(pod.address, deviceModel = "27", deviceSwRev = "3", deviceFwRev = pod.firmware)
        val second = SimulatedPod("C1:D2:E3:F4:02:0B", pod.firmware, "27", "3").joinRobolectric(App.instance)
        // found by the scan, but it never answers the connection: the pairing's 20 s watchdog fails the step
        shadowOf(second.device).setGattConnectionInterceptor { }
        // a crash on the screen's background work is kept, rather than Crashlytics' handler ending the JVM
        val crashes = mutableListOf<Throwable>()
        val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        val screen = open(DuoPodPairingActivity::class.java)
        val drawn = { root: View?, text: String -> ArrayList<View>().apply { root?.findViewsWithText(this, text, View.FIND_VIEWS_WITH_TEXT) } }
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idle()
            drawn(screen.window.decorView, "Continue").last().performClick()
        }
        val dialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView }
        idleUntil(400) { crashes.isNotEmpty() || drawn(dialog(), "Go back").isNotEmpty() }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals(listOf(1, 1, 1), listOf("Error", "Duo sync time out reached", "Go back").map { drawn(dialog(), it).size })
    }

    @Test
    fun blinkLightsOnThePodDetailsSendsTheLightsCommandToThePod() {
        val details = open(DeviceInfoActivity::class.java)
        val position = { details.settingsRowAdapter.currentList.indexOfFirst { it.id == SettingsRowID.BlinkPod } }
        idleUntil { position() >= 0 }
        val list = details.findViewById<RecyclerView>(R.id.infoRecyclerView).apply { scrollToPosition(position()) }
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position())!!.itemView.findViewById<View>(R.id.card).performClick()
        idleUntil { pod.received.any { it.firstOrNull() == 0xBB.toByte() } }
        assertTrue(pod.received.any { it.contentEquals(byteArrayOf(0xBB.toByte(), 0xF0.toByte(), 0xFF.toByte(), 0x0F, 0xFF.toByte())) })
    }

    @Test
    fun duoPodDetailsShowBothPodsBatteryAndFirmwareWithTheOlderOneInRed() {
        signUp()
        BackendStub.seed("/b/firmwares/27", """[{"version": "2.1.31.44", "url": "${BackendStub.url()}/b/files/new.zip"}]""")
        pod.model = "27"
        val second = SimulatedPod("C1:D2:E3:F4:02:0B", "2.1.31.44", "27", "3").joinRobolectric(App.instance)
        second.battery = 41
        // paired when both ran an older firmware
        LordezaPod.firstLordeza = LordezaPod(pod.address, deviceModel = "27", deviceSwRev = "3", deviceFwRev = "2.1.30.40")
        LordezaPod.secondLordeza = LordezaPod(second.address, deviceModel = "27", deviceSwRev = "3", deviceFwRev = "2.1.30.40")
        val screen = open(DuoPodDevicesActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.infoRecyclerView)
        val rows = { (list.adapter as SettingsRowAdapter).currentList.associateBy { it.id } }
        val firmwareRows = listOf(SettingsRowID.Pod1Firmware, SettingsRowID.Pod2Firmware)
        idleUntil { firmwareRows.map { rows()[it]?.detailText } == listOf(pod.firmware, second.firmware) && rows()[SettingsRowID.Pod1Firmware]?.detailTextColor == SettingsRowAdapter.SettingsRowTitleColor.Red }
        assertEquals(64 to 41, rows()[SettingsRowID.Pod1Battery]?.batteryLevel to rows()[SettingsRowID.Pod2Battery]?.batteryLevel)
        val drawn = firmwareRows.map { id ->
            val position = (list.adapter as SettingsRowAdapter).currentList.indexOfFirst { it.id == id }
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.detail).let { it.text.toString() to it.currentTextColor }
        }
        assertEquals(listOf(pod.firmware to screen.getColor(R.color.colorRed), second.firmware to screen.getColor(R.color.colorText)), drawn)
    }
}
