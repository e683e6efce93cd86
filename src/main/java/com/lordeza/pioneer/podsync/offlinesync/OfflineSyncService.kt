/*
 * Runs an offline-data sync from the pod whose BLE download is sized by mOfflineSessionCnt. The
 * required order is startBleSync, then sendDeleteDataFromPodIfRequiredOrStartUpload, which shows
 * the deleting state and sends the erase, then the erase ack, which starts the backend upload. The
 * same session count gates the sync and stretches the upload read timeout.
 */
package com.lordeza.pioneer.podsync.offlinesync

import com.squareup.otto.Subscribe
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.CmdNakEvent
import com.lordeza.ble.OfflineDataEvent
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.CancelServiceEvent
import com.lordeza.pioneer.podsync.PodSyncStringProvider
import com.lordeza.pioneer.util.NotificationId
import com.lordeza.pioneer.worker.syncDataFile
import java.util.UUID
import kotlin.math.max

class OfflineSyncService: BaseSyncService() {

  override val titleActivitySync: Int = R.string.title_footpath_sync
  override val ongoingNotificationId: Int = NotificationId.OFFLINE_SYNC.id
  override val channelId: String = "FOOTPATH_SYNC"
  override val fileExtensionString: String = "offline"
  override val podSyncStringProvider: PodSyncStringProvider =
      OfflineSyncStringProvider()

  /**
   * A count of zero or below means there is nothing to sync.
   */
  override fun hasContentToSync(): Boolean {
    return mOfflineSessionCnt > 0
  }

  /**
   * Returns the count even when it is zero, never null.
   */
  override fun getDataCountToSyncIfAvailable(): Int? = mOfflineSessionCnt

  /**
   * Read timeout is 5,000 per session with a floor of 30,000: 4 sessions give 20,000, which is
   * raised to 30,000, while 10 sessions give 50,000.
   */
  override fun doSyncDataFileWithWorker(filePath: String, podId: String?, firmware: String?): UUID? =
      syncDataFile(filePath,
          context = App.getInstance(),
          timeoutRead = max(30 * 1000, mOfflineSessionCnt * 5 * 1000))

  @Subscribe
  override fun onCancelServiceEvent(event: CancelServiceEvent) {
    super.onCancelServiceEvent(event)
  }

  override fun startBleSync() {
    BleManager.getInstance().startOfflineSync(mOfflineSessionCnt)
  }

  /**
   * The state is set before the erase is sent so the screen shows deleting while the ack is
   * awaited; the upload does not start here but from the ack handler.
   */
  override fun sendDeleteDataFromPodIfRequiredOrStartUpload() {
    onDeletingDataFromPodStateUpdate()
    BleManager.getInstance().eraseOfflineData()
  }

  fun onDeletingDataFromPodStateUpdate() {
    updateState(BaseSyncState.DELETING_DATA_FROM_POD)
  }

  @Subscribe
  override fun onAcknowledgementEvent(e: CmdAckEvent) {
    super.onAcknowledgementEvent(e)
    // The upload starts only on the offline-data erase ack. Every other ack gets only the base handling.
    if (e.cmd == BleCommands.ACK_ERASE_OFFLINE_DATA) {
      uploadSyncToBackend()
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
}
