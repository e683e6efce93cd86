package com.lordeza.pioneer.podsync.footpath.autosync

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import com.squareup.otto.Subscribe
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.BusProvider
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.CmdNakEvent
import com.lordeza.ble.OfflineDataEvent
import com.lordeza.ble.RegionInfoResponseAck
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.ble.LogFileEvent
import com.lordeza.pioneer.ble.SimpleBleLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.CancelServiceEvent
import com.lordeza.pioneer.podsync.PodSyncStringProvider
import com.lordeza.pioneer.podsync.UpdateStateData
import com.lordeza.pioneer.podsync.footpath.FootpathSyncStringProvider
import com.lordeza.pioneer.util.FileUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.NotificationId
import com.lordeza.pioneer.worker.uploadFootpathDataFile
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Four bytes, least significant first: 0x1234 becomes 34 12 00 00.
 */
fun Int.toHexToSendToPod(): ByteArray = toString(16)
    .padStart(8, '0')
    .chunked(2)
    .map { Integer.decode("0x$it").toByte() }
    .reversed()
    .toByteArray()

/**
 * Footpath sync that runs without a screen: started by the footpath alarm or by MainActivity when
 * a pod advertises footpath data. It asks the pod for its footpath region, pulls the data between
 * the region's oldest and newest entries, erases only that part and uploads the file. The file
 * path is kept in GlobalVar until the upload succeeds, so a file whose data is already erased from
 * the pod is uploaded on the next sync.
 */
class FootpathAutoSyncService : BaseSyncService() {

    override val ongoingNotificationId = NotificationId.FOOTPATH_AUTO.id
    override val channelId = "FOOTPATH_AUTO_SYNC"
    override val fileExtensionString = "footdata"
    override val podSyncStringProvider: PodSyncStringProvider = FootpathSyncStringProvider()
    override val titleActivitySync = R.string.footpath_auto_sync

    private var regionInfo: RegionInfoResponseAck? = null

    override fun hasContentToSync() = hasFootpath

    override fun getDataCountToSyncIfAvailable(): Int? = null

    override fun onCreate() {
        syncingAutoFootpath.value = true
        super.onCreate()
    }

    override fun onDestroy() {
        syncingAutoFootpath.value = false
        super.onDestroy()
    }

    override fun startBleSync() {
        BleManager.instance.requestRegionInfo()
    }

    @Subscribe
    fun onRegionInfoResponseAck(e: RegionInfoResponseAck) {
        regionInfo = e
        val unfinishedFilePath = GlobalVar.getUnfinishedFootpathLastAutoSyncFilePath(BleManager.instance.desiredAddress)
        SimpleBleLogger.writeLoggerFile(LogFileEvent.FOOTPATH_AUTO_SYNC_STEP,
            "FootpathAuto: region size: ${e.size} oldest: ${e.oldest} newest: ${e.newest} unfinished file: $unfinishedFilePath")
        if (unfinishedFilePath != null && FileUtil.hasFile(unfinishedFilePath)) {
            // Its data is already erased from the pod, so it is uploaded before anything is pulled
            filePath = unfinishedFilePath
            uploadSyncToBackend()
        } else if (e.size > 0) {
            BleManager.instance.requestPartialRegionData(
                oldest = e.oldest.toHexToSendToPod(),
                newest = e.newest.toHexToSendToPod()
            )
        } else {
            onOfflineDataEvent(OfflineDataEvent(arrayOf()))
        }
    }

    /**
     * The file is remembered before the erase, and the upload waits for the erase acknowledgement.
     */
    override fun sendDeleteDataFromPodIfRequiredOrStartUpload() {
        GlobalVar.setUnfinishedFootpathLastAutoSyncFilePath(filePath, BleManager.instance.desiredAddress)
        updateState(BaseSyncState.DELETING_DATA_FROM_POD)
        regionInfo?.let {
            BleManager.instance.requestErasePartialRegionData(
                oldest = it.oldest.toHexToSendToPod(),
                newest = it.newest.toHexToSendToPod()
            )
        }
    }

    override fun doSyncDataFileWithWorker(filePath: String, podId: String?, firmware: String?): UUID? =
        uploadFootpathDataFile(filePath, App.instance, podId = podId, firmwareVersion = firmware)

    override fun handlefinishedSyncProcess(workInfo: WorkInfo) {
        if (workInfo.state == WorkInfo.State.SUCCEEDED) {
            GlobalVar.deleteUnfinishedFootpathLastSyncFileName(BleManager.instance.desiredAddress)
        }
        super.handlefinishedSyncProcess(workInfo)
    }

    override fun updateState(state: BaseSyncState, argumentToAdd: Any?) {
        footpathProgress.value = UpdateStateData(state, argumentToAdd)
        if (state == BaseSyncState.DATA_UPLOADED || state == BaseSyncState.NO_DATA_TO_SYNC) {
            LordezaPod.footPathAvailable.value = false
        }
        super.updateState(state, argumentToAdd)
    }

    override fun cancelService() {
        syncingAutoFootpath.value = false
        super.cancelService()
    }

    @Subscribe
    override fun onCancelServiceEvent(event: CancelServiceEvent) {
        super.onCancelServiceEvent(event)
    }

    @Subscribe
    override fun onOfflineDataEvent(event: OfflineDataEvent) {
        super.onOfflineDataEvent(event)
    }

    @Subscribe
    override fun onAcknowledgementEvent(e: CmdAckEvent) {
        super.onAcknowledgementEvent(e)
        if (e.cmd == BleCommands.CMD_DELETE_REGION) {
            uploadSyncToBackend()
        }
    }

    @Subscribe
    override fun onNotAcknowledgedEvent(e: CmdNakEvent) {
        super.onNotAcknowledgedEvent(e)
    }

    companion object {
        val syncingAutoFootpath = MutableStateFlow(false)
        val footpathProgress = MutableStateFlow<UpdateStateData?>(null)

        /**
         * Stops a running auto sync through the same bus event as the notification's cancel action.
         */
        fun cancelFootpathAutoSync(reason: String?) {
            if (syncingAutoFootpath.value) {
                logd(this, "FootpathAutoSyncService cancelled: $reason")
                SimpleBleLogger.writeLoggerFile(LogFileEvent.FOOTPATH_AUTO_SYNC_SERVICE, "FootpathAuto: cancelled: $reason")
                BusProvider.instance.post(CancelServiceEvent(NotificationId.FOOTPATH_AUTO.id))
            }
        }

        /**
         * Asks the user to cancel the running auto sync; onConfirm runs after it is cancelled.
         */
        fun showCancelAutoSync(activity: Activity, onConfirm: () -> Unit) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.footpath_auto_sync)
                .setPositiveButton(R.string.action_cancel_sync) { _, _ ->
                    cancelFootpathAutoSync("User confirmed cancelling the auto sync")
                    onConfirm()
                }
                .setNegativeButton(R.string.action_continue) { _, _ -> }
                .show()
        }
    }
}
