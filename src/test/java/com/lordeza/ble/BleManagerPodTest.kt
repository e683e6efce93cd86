package com.lordeza.ble

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.mapbox.mapboxsdk.Mapbox
import com.squareup.otto.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import pod.SimulatedPod
import java.time.Duration
import com.lordeza.pioneer.ble.BleManager as UpdateScreenBleManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BleManagerPodTest.ShadowMapbox::class])
class BleManagerPodTest {
    /** The firmware update screen's manager broadcasts through Mapbox's context; Mapbox v9's native library does not load on the JVM. */
    @Implements(Mapbox::class)
    class ShadowMapbox {
        companion object {
            @JvmStatic @Implementation
            fun getApplicationContext(): Context = RuntimeEnvironment.getApplication()
        }
    }

    private val posted = mutableListOf<Any>()
    private val listener = object {
        @Subscribe fun onDeviceInfo(e: DeviceInfoEvent) { posted += e }
        @Subscribe fun onBattery(e: BatteryLevelEvent) { posted += e }
        @Subscribe fun onOfflineData(e: OfflineDataEvent) { posted += e }
        @Subscribe fun onAck(e: CmdAckEvent) { posted += e }
    }

    @After
    fun tearDown() {
        UpdateScreenBleManager.destroy()
        // the update screen's cases register no listener
        runCatching { BusProvider.instance.unregister(listener) }
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Initializes the manager as the app does, for a user of 64 kg and 171 cm who paired the pod at [podAddress]. */
    private fun BleManager.initializeFor(app: Context, podAddress: String, initializeBus: Boolean = true) =
        initialize(object : BleManager.ContextProvider {
            override fun getContext(): Context = app
            override fun getRememberedPods(): List<String> = listOf(podAddress)
            override fun getWeightInKgs(): Int = 64
            override fun getHeightInCm(): Int = 171
            override fun getModelNumber(): String = "14"
            override fun modelNumberNotif(mModelNumber: String?) {}
            override fun swRevNotif(s: String) {}
            override fun firmwareVersionNotif(mFirmwareVersion: String?) {}
        }, object : BleLogger {
            override fun logi(stringToLog: String?, logType: LogType?) {}
            override fun logd(stringToLog: String?, logType: LogType?) {}
            override fun loge(stringToLog: String?, logType: LogType?) {}
        }, initializeBus)

    /** The app with Bluetooth on and its scan and connect permissions granted. */
    private fun appWithBluetoothOn(): Application = ApplicationProvider.getApplicationContext<Application>().also { app ->
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
    }

    /** Sets up the firmware update screen's manager (com.lordeza.pioneer.ble) for the pod at [address], with Bluetooth on. */
    private fun updateScreenManagerFor(address: String): Application {
        val app = appWithBluetoothOn()
        UpdateScreenBleManager.initialize()
        UpdateScreenBleManager.desiredAddress = address
        return app
    }

    private fun Application.heard(action: String) = shadowOf(this).broadcastIntents.any { it.action == action }

    /**
     * Links to [pod] while it is out of reach, each of which fails and must be closed: the stack reports the first
     * connected with an error status; the second connects and drops before the pod has confirmed the first
     * notification the app enables; the third fails after the runner has left the screen ([disconnect]) meanwhile.
     */
    private fun failLinksTo(pod: SimulatedPod, app: Application, connect: () -> Unit, disconnect: () -> Unit) {
        val device = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(pod.address)
        val gatt = { shadowOf(device).bluetoothGatts.last() }
        connect()
        shadowOf(gatt()).gattCallback.onConnectionStateChange(gatt(), 133, BluetoothProfile.STATE_CONNECTED)
        connect()
        val callback = shadowOf(gatt()).gattCallback
        shadowOf(gatt()).setGattCallback(object : BluetoothGattCallback() {})
        pod.services.forEach { shadowOf(gatt()).addDiscoverableService(it) }
        callback.onConnectionStateChange(gatt(), BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        callback.onServicesDiscovered(gatt(), BluetoothGatt.GATT_SUCCESS)
        callback.onConnectionStateChange(gatt(), 8, BluetoothProfile.STATE_DISCONNECTED)
        connect()
        disconnect()
        shadowOf(gatt()).gattCallback.onConnectionStateChange(gatt(), 133, BluetoothProfile.STATE_DISCONNECTED)
        assertTrue(shadowOf(device).bluetoothGatts.all { shadowOf(it).isClosed })
    }

    @Test
    fun podNotificationsAreDecodedIntoTheEventsPostedOnTheBus() {
        val app = appWithBluetoothOn()
        val pod = SimulatedPod(firmware = "2.1.31.19.10", model = "14", softwareRevision = "3").joinRobolectric(app)
        pod.runOffline(90)
        BusProvider.instance.register(listener)

        val manager = BleManager()
        manager.initializeFor(app, pod.address)

        var advertised: BleParser.ScanResult? = null
        manager.addListener(object : BleManager.ScanListener {
            override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
                if (device.address == pod.address) advertised = BleParser.parseScanRecord(scanRecord)
            }
        })
        manager.startScan()
        idle(300)
        manager.stopScan()
        assertEquals(1, advertised!!.sessionCount)
        assertEquals(87, advertised!!.batteryLevel)

        manager.connect()
        idle(3000)
        assertEquals(ConnectionState.CONNECTED, manager.connectedState.value)
        // the weight and height the app sends on connection reach the pod and are acknowledged
        assertEquals(64, pod.weightKg)
        assertEquals(171, pod.heightCm)
        assertEquals(listOf(0xB1.toByte(), 0x16.toByte(), 0x1F.toByte()), posted.filterIsInstance<CmdAckEvent>().map { it.cmd })

        manager.readDeviceInfo()
        manager.readBatteryPercent()
        idle(3000)
        val info = posted.filterIsInstance<DeviceInfoEvent>().single()
        assertEquals("2.1.31.19.10", info.fwVersion)
        assertEquals("14", info.modelNumber)
        assertEquals("3", info.swRevision)
        assertEquals(87, posted.filterIsInstance<BatteryLevelEvent>().single().percentage)

        manager.startOfflineSync(advertised!!.sessionCount)
        idle(2000)
        val run = posted.filterIsInstance<OfflineDataEvent>().single().data.toByteArray()
        assertArrayEquals(pod.runs.single(), run)
        // a second sync in the same connection (the pod data screen's clearing starts one) runs too
        manager.startOfflineSync(advertised!!.sessionCount)
        idle(2000)
        assertEquals(2, posted.filterIsInstance<OfflineDataEvent>().size)
        manager.destroy()
    }

    @Test
    fun failedLinksAreClosedAndTheNextConnectionToThePodWorks() {
        val app = appWithBluetoothOn()
        val pod = SimulatedPod()
        BusProvider.instance.register(listener)
        val manager = BleManager()
        manager.initializeFor(app, pod.address)
        manager.desiredAddresses = listOf(pod.address)
        failLinksTo(pod, app, { manager.connect() }, manager::disconnect)

        // in reach, the pod connects and acknowledges the commands the app sends on connection
        pod.joinRobolectric(app)
        manager.connect()
        idle(3000)
        assertEquals(ConnectionState.CONNECTED, manager.connectedState.value)
        assertEquals(listOf(0xB1.toByte(), 0x16.toByte(), 0x1F.toByte()), posted.filterIsInstance<CmdAckEvent>().map { it.cmd })
        manager.destroy()
    }

    @Test
    fun scanThatGetsNoResultsIsStoppedAtItsTimeout() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val manager = BleManager()
        manager.initializeFor(app, "C1:D2:E3:F4:01:0A", initializeBus = false)
        BusProvider.instance.register(listener)

        // no pod advertises: the scan is restarted after five seconds, then stopped at its timeout
        manager.startScan(desiredTimeout = 10000)
        idle(16000)
        assertEquals(0, shadowOf(adapter.bluetoothLeScanner).scanCallbacks.size)
    }

    @Test
    fun theUpdateScreensManagerConnectsOnceAgainWhenThePodsServicesDoNotAnswer() {
        val pod = SimulatedPod()
        val app = updateScreenManagerFor(pod.address)
        pod.joinRobolectric(app)
        // on the first connection the pod's services never answer
        shadowOf(pod.device).setGattConnectionInterceptor { shadowOf(it).setGattCallback(pod.link(it, shadowOf(it).gattCallback)) }
        var reconnected: Boolean? = null
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { reconnected = UpdateScreenBleManager.connect() }
        }, IntentFilter(UpdateScreenBleManager.ACTION_GATT_DISCONNECTED), Context.RECEIVER_NOT_EXPORTED)
        UpdateScreenBleManager.connect()
        idle(1000)
        pod.joinRobolectric(app)

        // after 5 s the manager drops the link and connects again: a screen that reconnects on the drop opens no second link
        idle(5000)
        assertEquals(false, reconnected)
        assertEquals(2, shadowOf(pod.device).bluetoothGatts.size)
        assertTrue(app.heard(UpdateScreenBleManager.ACTION_GATT_SERVICES_DISCOVERED))
    }

    @Test
    fun theUpdateScreensManagerClosesEachFailedLinkAndItsNextConnectionToThePodWorks() {
        val pod = SimulatedPod()
        val app = updateScreenManagerFor(pod.address)
        failLinksTo(pod, app, { UpdateScreenBleManager.connect() }, UpdateScreenBleManager::disconnect)

        // in reach, the pod connects and the live data of a run reaches the app
        pod.joinRobolectric(app)
        UpdateScreenBleManager.connect()
        idle(500)
        pod.startRun()
        pod.step()
        idle(100)
        assertTrue(app.heard(UpdateScreenBleManager.ACTION_GATT_BEACON_AVAILABLE))
    }
}
