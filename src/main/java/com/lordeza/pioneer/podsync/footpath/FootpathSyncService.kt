/*
 * Runs a manual footpath sync with the pod over BLE, then erases the pod's copy and uploads the
 * saved data file through a worker. The base service drives the flow and calls back here:
 * startBleSync begins the transfer, sendDeleteDataFromPodIfRequiredOrStartUpload sends the erase,
 * and the pod's acknowledgement of that erase triggers the upload. Every state change passes
 * through updateState, which logs error analytics and clears the footpath-available flag on
 * finishing states before handing on to the base class. Analytics events are sent in the
 * background with the pod address and auto-sync settings attached.
 */
package com.lordeza.pioneer.podsync.footpath

import com.squareup.otto.Subscribe
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.CmdNakEvent
import com.lordeza.ble.OfflineDataEvent
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.CancelServiceEvent
import com.lordeza.pioneer.podsync.PodSyncStringProvider
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.NotificationId
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.worker.uploadFootpathDataFile
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class FootpathSyncService : BaseSyncService() {

    override val ongoingNotificationId = NotificationId.FOOTPATH_FULL.id
    override val channelId = "FOOTPATH_SYNC"
    override val fileExtensionString = "footdata"
    override val podSyncStringProvider: PodSyncStringProvider = FootpathSyncStringProvider()
    override val titleActivitySync = R.string.title_footpath_sync

    /**
     * There is content to sync only when the inherited hasFootpath flag is set.
     */
    override fun hasContentToSync() = hasFootpath

    override fun doSyncDataFileWithWorker(filePath: String, podId: String?, firmware: String?): UUID? {
        // The read timeout grows with the offline session count only past six sessions: 4 sessions
        // give max(30000, 20000) = 30000 ms, and 10 give 50000 ms. The returned worker id may be
        // null.
        return uploadFootpathDataFile(
            filePath,
            context = App.instance,
            // at least 30 s, plus 5 s per offline session
            timeoutRead = Math.max(30000, mOfflineSessionCnt * 5000),
            podId = podId,
            firmwareVersion = firmware
        )
    }

    @Subscribe
    override fun onCancelServiceEvent(event: CancelServiceEvent) {
        super.onCancelServiceEvent(event)
    }

    /**
     * No count is known ahead of a footpath sync, so null is returned.
     */
    override fun getDataCountToSyncIfAvailable(): Int? = null

    override fun startBleSync() {
        BleManager.instance.startFootpathSync(hasFootpath = hasFootpath)
    }

    /**
     * Upload does not start here: this logs that the pod transfer completed, shows the deleting
     * state and sends the erase command. Uploading begins only once the pod acknowledges the erase
     * in onAcknowledgementEvent.
     */
    override fun sendDeleteDataFromPodIfRequiredOrStartUpload() {
        logAnalytic(AnalyticsUtil.Event.FootpathSyncManualSyncWithPodCompleted)
        onDeletingDataFromPodStateUpdate()
        BleManager.instance.eraseFootpathData()
    }

    fun onDeletingDataFromPodStateUpdate() = updateState(BaseSyncState.DELETING_DATA_FROM_POD)

    @Subscribe
    override fun onAcknowledgementEvent(e: CmdAckEvent) {
        super.onAcknowledgementEvent(e)
        // firstOrNull guards an empty command array. An ack counts as the erase only when its
        // command matches the erase command's first byte and its second data byte matches the
        // erase command's second byte; any other ack is left to the base handler.
        BleCommands.CMD_ERASE_FOOTPATH_DATA.firstOrNull()?.let {
            if (e.cmd == it) {
                val cmdAck = e.data.getOrNull(1)?.toInt()
                val cmdClientSent = BleCommands.CMD_ERASE_FOOTPATH_DATA.getOrNull(1)?.toInt()
                if (cmdAck == cmdClientSent) {
                    // Footpath Data has been successfully erased, remove its last sync
                    GlobalVar.deleteUnfinishedFootpathLastSyncFileName(BleManager.instance.desiredAddress)
                    uploadSyncToBackend()
                }
            }
        }
    }

    @Subscribe
    override fun onOfflineDataEvent(event: OfflineDataEvent) {
        super.onOfflineDataEvent(event)
    }

    @Subscribe
    override fun onNotAcknowledgedEvent(e: CmdNakEvent) {
        super.onNotAcknowledgedEvent(e)
    }

    override fun updateState(
        state: BaseSyncState,
        argumentToAdd: Any?
    ) {
        // Error states that have a footpath analytics event are logged before the state is
        // applied. The reason is the state's display string formatted with argumentToAdd when one
        // is given, else the state itself; if building that string throws, the event is logged
        // instead with the state as reason.
        state.getAnalyticEventForManualFootpathSyncError()?.let {
            try {
                logAnalytic(
                    event = it,
                    properties = argumentToAdd?.let { arg ->
                        state.getString(
                            this,
                            podSyncStringProvider,
                            arg
                        )
                    }?.let {
                        listOf(AnalyticsUtil.EventProperty.Reason.id to it)
                    } ?: listOf(AnalyticsUtil.EventProperty.Reason.id to state)
                )
            } catch (e: Exception) {
                logAnalytic(
                    event = it,
                    properties = listOf(AnalyticsUtil.EventProperty.Reason.id to state)
                )
            }
        }
        // Finished, empty, uploaded and failed-upload outcomes all mark footpath data as no longer
        // available.
        when(state) {
            BaseSyncState.SYNC_DONE,
            BaseSyncState.NO_DATA_TO_SYNC,
            BaseSyncState.DATA_UPLOADED,
            BaseSyncState.FAILED_TO_UPLOAD -> LordezaPod.footPathAvailable.value = false

            else -> doNothing()
        }
        super.updateState(
            state = state,
            argumentToAdd = argumentToAdd
        )
    }

    override fun logAnalyticUploadSucceeded() {
        logAnalytic(AnalyticsUtil.Event.FootpathSyncManualUploadSuccess)
    }

    override fun logAnalyticUploadFailed(statusCodeInt: Int?, statusCodeText: String?) {
        // A null status code is sent as the text "null" through toString, while a null status text
        // becomes an empty string.
        logAnalytic(
            AnalyticsUtil.Event.FootpathSyncManualUploadFailed,
            listOf(
                AnalyticsUtil.EventProperty.Reason.id to (statusCodeText ?: ""),
                AnalyticsUtil.EventProperty.Code.id to statusCodeInt.toString()
            )
        )
    }

    /**
     * Returns at once; the event is built and sent on the IO dispatcher. Base properties (pod
     * address or empty, both auto-sync settings) come first and the caller's are appended, so a
     * repeated key keeps both entries. Failures are only logged.
     */
    private fun logAnalytic(event: AnalyticsUtil.Event, properties: List<Pair<String, *>>? = null) {
        MainScope().launch(Dispatchers.IO) {
            try {
                val properties = arrayListOf<Pair<String, Any?>>(
                    AnalyticsUtil.EventProperty.PodId.id to (BleManager.instance.desiredAddress ?: ""),
                    AnalyticsUtil.EventProperty.FootpathAutoSyncEnabled.id to LordezaPod.isFootpathAutoSyncEnabled(),
                    AnalyticsUtil.EventProperty.FootpathAutoSyncBackgroundEnabled.id to LordezaPod.isBackgroundFootpathAutoSyncEnabled()
                ).also {
                    properties?.let { props ->
                        it.addAll(props)
                    }
                }
                App.analytics.logEvent(event, properties)
            } catch (e: Exception) {
                logd("Exception: ${e.message}")
            }
        }
    }
}
