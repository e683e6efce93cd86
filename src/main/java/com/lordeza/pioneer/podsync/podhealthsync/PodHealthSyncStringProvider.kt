/*
 * Chooses the string resource the pod-health screen shows for each sync state, plus its title.
 */
package com.lordeza.pioneer.podsync.podhealthsync

import com.lordeza.pioneer.R
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.PodSyncStringProvider

class PodHealthSyncStringProvider : PodSyncStringProvider() {
  override fun getTitleStringRes(): Int = R.string.pod_health_data

  /**
   * Nullable result: the when still has to name every BaseSyncState, but states this flow has no
   * text for map to null.
   */
  override fun getCorrectStringResForState(baseSyncState: BaseSyncState): Int? =
      when (baseSyncState) {
        BaseSyncState.SEARCHING_FOR_LORDEZA -> R.string.title_searching_for_lordeza
        BaseSyncState.SYNC_DONE -> R.string.pod_health_sync_done
        BaseSyncState.GETTING_DATA_FROM_POD -> R.string.getting_pod_health_data
        BaseSyncState.FAILED_TO_UPLOAD -> R.string.error_pod_health_data_upload
        BaseSyncState.DATA_UPLOADED -> R.string.pod_health_upload_success
        // Reuses the offline-sync text for the upload step.
        BaseSyncState.UPLOADING_DATA -> R.string.offline_sync_data_fetched
        BaseSyncState.UNABLE_TO_WRITE_DATA -> R.string.offline_sync_can_not_write_data
        BaseSyncState.NO_VALID_OFFLINE_DATA -> R.string.pod_health_no_valid_data
        BaseSyncState.CONNECTING_TO_LORDEZA -> R.string.offline_sync_connecting
        BaseSyncState.NO_DATA_TO_SYNC -> R.string.pod_health_no_data
        BaseSyncState.LORDEZA_IS_IN_RUN_MODE -> R.string.offline_sync_in_run_mode
        BaseSyncState.SYNC_CANCELLED -> R.string.pod_health_cancelled
        BaseSyncState.ERROR_WITH_LORDEZA_POD_COMMUNICATION -> R.string.error_with_pod_communication
        BaseSyncState.POD_DISCONNECTED -> R.string.error_sync_pod_disconneced
        // PodHealthService returns false from needsToSyncSecondPod and skips the erase, so neither
        // this state nor the next has its own text.
        BaseSyncState.FINISHED_SYNC_POD_1 -> null
        BaseSyncState.DELETING_DATA_FROM_POD -> null
        BaseSyncState.COULD_NOT_FIND_POD -> R.string.could_not_find_lordeza_pod_please_try_again
      }
}
