package com.lordeza.pioneer.podplayground

import android.Manifest
import android.bluetooth.BluetoothManager
import com.lordeza.ble.BleManager
import com.lordeza.ble.joinRobolectric
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pod.SimulatedPod

@RunWith(RobolectricTestRunner::class)
class PodPlaygroundTest {

    @After
    fun tearDown() {
        BleManager.instance.destroy()
    }

    @Test
    fun thePlaygroundScansConnectsToThePodAndShowsItsLog() {
        val app = App.instance
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        val pod = SimulatedPod().joinRobolectric(app)
        LordezaPod.firstLordeza = LordezaPod(pod.address, pod.model, pod.softwareRevision, pod.firmware)
        app.setupBleManagerContextWithLogger() // as MainActivity does at start, before Settings lead here

        val playground = Robolectric.buildActivity(PodPlaygroundActivity::class.java).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<PodPlaygroundFragment>().single()
        val screen = playground.fragmentPlaygroundBinding
        val shown = { (0 until screen.loggerView.adapter!!.itemCount).map { playground.loggerViewAdapter.currentList[it] as TextViewItem }
            .joinToString("\n") { it.text.toString() } }
        screen.scanButton.performClick()
        idleUntil { "Scan paired device Info:\n${pod.address}" in shown() }

        screen.connectToPod0.performClick()
        idleUntil { screen.connectToPod0.text == "Pod 0: CONNECTED" }
        // the pod's own answers show up in the log
        idleUntil { "Got ack for last sent command: 0xB1" in shown() }
        idleUntil { playground.getLoggerCopy() == shown() } // the list takes the log's newest lines a moment later
        assertEquals(playground.getLoggerCopy(), shown())
    }
}
