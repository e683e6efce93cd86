package com.lordeza.pioneer.podsync.footpath

import backend.BackendStub
import com.lordeza.ble.joinRobolectric
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.idleUntil
import com.lordeza.pioneer.podsync.offlinesync.OfflineSyncActivity
import com.lordeza.pioneer.podsync.offlinesync.OfflineSyncService
import com.lordeza.pioneer.podsync.signedInPhoneWithBluetoothAndInternet
import com.lordeza.pioneer.util.FuelUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pod.SimulatedPod

/** A class of its own: the phone's setup initialises WorkManager once per test JVM. */
@RunWith(RobolectricTestRunner::class)
class FootpathSyncOfflineRunsTest {

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    @Test
    fun oneFootpathSyncAfterTheOfflineSyncLinksEachOfflineRunToItsFootpath() {
        val app = App.instance
        signedInPhoneWithBluetoothAndInternet(app)
        val pod = SimulatedPod().joinRobolectric(app)
        pod.runOffline(1500)
        pod.runOffline(900)
        LordezaPod.firstLordeza = LordezaPod(pod.address, pod.model, pod.softwareRevision, pod.firmware)
        Robolectric.buildActivity(OfflineSyncActivity::class.java).setup()
        val offline = Robolectric.buildService(OfflineSyncService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        idleUntil { BaseSyncService.syncLiveDataEvent.value?.first?.isEndState() == true }
        offline.destroy() // the service stopped itself

        Robolectric.buildActivity(FootpathSyncActivity::class.java).setup()
        val started = shadowOf(app).allStartedServices.last { it.component?.className == FootpathSyncService::class.java.name }
        Robolectric.buildService(FootpathSyncService::class.java, started).create().startCommand(0, 1)
        idleUntil { BaseSyncService.syncLiveDataEvent.value?.first?.isEndState() == false }
        idleUntil { BaseSyncService.syncLiveDataEvent.value?.first?.isEndState() == true }
        assertEquals(BaseSyncState.DATA_UPLOADED, BaseSyncService.syncLiveDataEvent.value?.first)
        // both runs, the 25 min and the 15 min one, hold their footpath data
        assertEquals(listOf(true, true), runBlocking { FuelUtil.getLatestUndeletedRuns(1) }!!.map { it.hasFootpathData() })
    }
}
