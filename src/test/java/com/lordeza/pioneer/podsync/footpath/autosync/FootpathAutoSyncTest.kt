package com.lordeza.pioneer.podsync.footpath.autosync

import android.app.AlarmManager
import android.content.Intent
import backend.BackendStub
import com.lordeza.ble.joinRobolectric
import com.lordeza.pioneer.App
import com.lordeza.pioneer.alarmscheduler.AlarmItem
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.idleUntil
import com.lordeza.pioneer.podsync.signedInPhoneWithBluetoothAndInternet
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.FuelUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime
import pod.SimulatedPod

@RunWith(RobolectricTestRunner::class)
class FootpathAutoSyncTest {

    @After
    fun tearDown() {
        BackendStub.stop()
    }

    @Test
    fun theAlarmStartsTheAutoSyncWhichUploadsTheDuoPodsFootpathForTheLatestRun() {
        val app = App.instance
        signedInPhoneWithBluetoothAndInternet(app)
        val pods = listOf(SimulatedPod("C1:D2:E3:F4:01:0A"), SimulatedPod("C1:D2:E3:F4:01:0B"))
            .onEach { it.joinRobolectric(app).runOffline(60) }
        LordezaPod.firstLordeza = LordezaPod(pods[0].address)
        LordezaPod.secondLordeza = LordezaPod(pods[1].address)
        // a run of the last ten minutes, without footpath data
        val run = RunSummary(id = 0, timestamp = System.currentTimeMillis() / 1000 - 600, workoutID = "", name = "Run",
            map = RunSummary.Map("", "", ""), movingTime = 600.0, distance = 2000.0, avgPower = 250.0, avgCadence = 0.0,
            avgGroundTime = 0.0, stress = 0.0, gain = 0.0, deleted = false, excluded = false, favorite = false, description = "")
        assertTrue(runBlocking { FuelUtil.saveManualRun(run) }.second != null)

        FootpathAutoSyncScheduler(app).schedule(AlarmItem(LocalDateTime.now().plusHours(1)))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        var started: Intent? = null
        idleUntil {
            started = shadowOf(app).allStartedServices.find { it.component?.className == FootpathAutoSyncService::class.java.name }
            started != null
        }

        // the service pulls each pod's footpath data, erases it and uploads it, which the run then holds
        Robolectric.buildService(FootpathAutoSyncService::class.java, started).create().startCommand(0, 1)
        idleUntil { FootpathAutoSyncService.footpathProgress.value?.state?.isEndState() == true }
        assertEquals(BaseSyncState.DATA_UPLOADED, FootpathAutoSyncService.footpathProgress.value?.state)
        assertTrue(pods.all { it.footpath.isEmpty() })
        assertTrue(runBlocking { FuelUtil.getLatestUndeletedRuns(1) }!!.single().hasFootpathData())
    }
}
