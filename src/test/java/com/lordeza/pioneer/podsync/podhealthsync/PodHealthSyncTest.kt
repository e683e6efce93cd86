package com.lordeza.pioneer.podsync.podhealthsync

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
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pod.SimulatedPod

@RunWith(RobolectricTestRunner::class)
class PodHealthSyncTest {

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    @Test
    fun theHealthScreenPullsThePodsHealthLogAndTheWorkerUploadsIt() {
        val app = App.instance
        signedInPhoneWithBluetoothAndInternet(app)
        val pod = SimulatedPod().joinRobolectric(app)
        pod.runOffline(60)
        // paired earlier: the app knows the pod and registered it at the backend
        LordezaPod.firstLordeza = LordezaPod(pod.address, pod.model, pod.softwareRevision, pod.firmware)
        runBlocking { FuelUtil.upsertPod(LordezaPod.firstLordeza!!) }

        val activity = Robolectric.buildActivity(PodHealthActivity::class.java).setup().get()
        Robolectric.buildService(PodHealthService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        idleUntil { BaseSyncService.syncLiveDataEvent.value?.first?.isEndState() == true }

        assertEquals(app.getString(R.string.pod_health_upload_success), activity.findViewById<TextView>(R.id.status).text.toString())
        // the stand-in keeps each uploaded file under "<route's last segment>-<id>"
        @Suppress("UNCHECKED_CAST")
        val files = BackendStub::class.java.getDeclaredField("FILES").apply { isAccessible = true }.get(null) as Map<String, ByteArray>
        val uploaded = files.filterKeys { it.startsWith("healthlog-") }.values.single()
        assertArrayEquals(pod.healthLog.fold(byteArrayOf()) { all, next -> all + next }, uploaded)
    }
}
