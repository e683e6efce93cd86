package com.lordeza.pioneer.podsync.offlinesync

import android.widget.TextView
import backend.BackendStub
import com.lordeza.ble.joinRobolectric
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.podsync.idleUntil
import com.lordeza.pioneer.podsync.signedInPhoneWithBluetoothAndInternet
import com.lordeza.pioneer.util.FuelUtil
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pod.SimulatedPod

@RunWith(RobolectricTestRunner::class)
class OfflineSyncTest {

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    @Test
    fun theSyncScreenPullsTheOfflineRunsFromThePodAndTheWorkerUploadsEachAsARun() {
        val app = App.instance
        signedInPhoneWithBluetoothAndInternet(app)
        val pod = SimulatedPod().joinRobolectric(app)
        pod.speed = 3.4f
        pod.runOffline(1500)
        pod.speed = 2.8f
        pod.runOffline(900)
        LordezaPod.firstLordeza = LordezaPod(pod.address, pod.model, pod.softwareRevision, pod.firmware)

        val activity = Robolectric.buildActivity(OfflineSyncActivity::class.java).setup().get()
        // the service the screen started
        Robolectric.buildService(OfflineSyncService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        idleUntil { BaseSyncService.syncLiveDataEvent.value?.first?.isEndState() == true }

        assertEquals(app.getString(R.string.run_upload_success), activity.findViewById<TextView>(R.id.status).text.toString())
        assertTrue(pod.runs.isEmpty())
        // the pod's offline data, one file, holds both runs: each is a run of its own (moving time, metres)
        assertEquals(listOf(1499 to 5100, 899 to 2520), runBlocking { FuelUtil.getLatestUndeletedRuns(1) }!!
            .sortedBy { it.timestamp }.map { it.movingTime.roundToInt() to it.distance.roundToInt() })
    }
}
