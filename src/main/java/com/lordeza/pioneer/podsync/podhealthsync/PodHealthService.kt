/*
 * Downloads pod health data from one pod over BLE and uploads it right away, with no erase step
 * and no second pod. No count is known, so the sync always proceeds and reports no count; the ack
 * and other event handlers add nothing to the base handling.
 */
package com.lordeza.pioneer.podsync.podhealthsync

import com.squareup.otto.Subscribe
import com.lordeza.ble.BleManager
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.CmdNakEvent
import com.lordeza.ble.OfflineDataEvent
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.podsync.CancelServiceEvent
import com.lordeza.pioneer.podsync.PodSyncStringProvider
import com.lordeza.pioneer.util.NotificationId
import com.lordeza.pioneer.worker.uploadHelthDataFile
import java.util.UUID

class PodHealthService : BaseSyncService() {

  override val titleActivitySync: Int = R.string.pod_health_data
  override val ongoingNotificationId: Int = NotificationId.POD_HEALTH.id
  override val channelId: String = "PodHealthSyncChannel"
  override val fileExtensionString: String = "bhealth"
  override val podSyncStringProvider: PodSyncStringProvider =
      PodHealthSyncStringProvider()

  /**
   * Together with the no-op index change below, the sync stays on a single pod.
   */
  override fun needsToSyncSecondPod(): Boolean = false

  override fun startBleSync() {
    BleManager.getInstance().startPodHealthDataDownload()
  }

  override fun getDataCountToSyncIfAvailable(): Int? = null

  override fun hasContentToSync(): Boolean = true

  override fun changeBlePodIndexIfRequired() = doNothing()

  /**
   * Fixed read timeout of 10 * 1000, not scaled by data size as the offline sync does.
   */
  override fun doSyncDataFileWithWorker(filePath: String, podId: String?, firmware: String?): UUID? =
    uploadHelthDataFile(filePath, App.getInstance(), 10 * 1000)

  /**
   * Skips erasing, so this class never sets DELETING_DATA_FROM_POD and the upload begins
   * immediately.
   */
  override fun sendDeleteDataFromPodIfRequiredOrStartUpload() {
    uploadSyncToBackend()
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
  }

  @Subscribe
  override fun onNotAcknowledgedEvent(e: CmdNakEvent) {
    super.onNotAcknowledgedEvent(e)
  }
}
