package com.lordeza.pioneer.podsync.footpath

import backend.BackendStub
import com.lordeza.ble.joinRobolectric
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.idleUntil
import com.lordeza.pioneer.podsync.signedInPhoneWithBluetoothAndInternet
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.FuelUtil
import android.widget.TextView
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
class FootpathSyncTest {

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    @Test
    fun theFootpathSyncScreenUploadsBothDuoPodsFootpathForTheLatestRun() {
        val app = App.instance
        signedInPhoneWithBluetoothAndInternet(app)
        val pods = listOf(SimulatedPod("C1:D2:E3:F4:01:0A"), SimulatedPod("C1:D2:E3:F4:01:0B"))
            .onEach { it.joinRobolectric(app).runOffline(60) }
        LordezaPod.firstLordeza = LordezaPod(pods[0].address)
        LordezaPod.secondLordeza = LordezaPod(pods[1].address)
        val run = RunSummary(id = 0, timestamp = System.currentTimeMillis() / 1000 - 600, workoutID = "", name = "Run",
            map = RunSummary.Map("", "", ""), movingTime = 600.0, distance = 2000.0, avgPower = 250.0, avgCadence = 0.0,
            avgGroundTime = 0.0, stress = 0.0, gain = 0.0, deleted = false, excluded = false, favorite = false, description = "")
        assertTrue(runBlocking { FuelUtil.saveManualRun(run) }.second != null)

        val screen = Robolectric.buildActivity(FootpathSyncActivity::class.java).setup().get()
        val started = shadowOf(app).allStartedServices.last { it.component?.className == FootpathSyncService::class.java.name }
        Robolectric.buildService(FootpathSyncService::class.java, started).create().startCommand(0, 1)
        idleUntil { BaseSyncService.syncLiveDataEvent.value?.first?.isEndState() == true }
        assertEquals(BaseSyncState.DATA_UPLOADED, BaseSyncService.syncLiveDataEvent.value?.first)
        assertEquals(screen.getString(R.string.action_done), screen.findViewById<TextView>(R.id.btnCancelSync).text.toString())
        assertTrue(pods.all { it.footpath.isEmpty() })
        assertTrue(runBlocking { FuelUtil.getLatestUndeletedRuns(1) }!!.single().hasFootpathData())
    }
}
