/*
 * Chooses the string resource the offline-sync screen shows for each sync state, plus its title.
 */
package com.lordeza.pioneer.podsync.offlinesync

import com.lordeza.pioneer.R
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.PodSyncStringProvider

class OfflineSyncStringProvider : PodSyncStringProvider() {

  override fun getTitleStringRes(): Int = R.string.title_activity_offline_sync

  /**
   * The when is an expression over the enum, so it must cover every BaseSyncState and never yields
   * null; adding a state without a line here fails to compile.
   */
  override fun getCorrectStringResForState(baseSyncState: BaseSyncState): Int =
      when (baseSyncState) {
        BaseSyncState.SEARCHING_FOR_LORDEZA -> R.string.title_searching_for_lordeza
        BaseSyncState.SYNC_DONE -> R.string.offline_sync_done
        BaseSyncState.GETTING_DATA_FROM_POD -> R.string.offline_sync_transmitting
        BaseSyncState.FAILED_TO_UPLOAD -> R.string.error_run_data_upload
        BaseSyncState.DATA_UPLOADED -> R.string.run_upload_success
        // Shares its string with DELETING_DATA_FROM_POD below, so the text stays the same from the
        // erase through the upload.
        BaseSyncState.UPLOADING_DATA -> R.string.offline_sync_data_fetched
        BaseSyncState.UNABLE_TO_WRITE_DATA -> R.string.offline_sync_can_not_write_data
        BaseSyncState.NO_VALID_OFFLINE_DATA -> R.string.offline_sync_no_valid_data
        BaseSyncState.CONNECTING_TO_LORDEZA -> R.string.offline_sync_connecting
        BaseSyncState.NO_DATA_TO_SYNC -> R.string.offline_sync_no_data
        BaseSyncState.LORDEZA_IS_IN_RUN_MODE -> R.string.offline_sync_in_run_mode
        BaseSyncState.SYNC_CANCELLED -> R.string.offline_sync_cancelled
        BaseSyncState.ERROR_WITH_LORDEZA_POD_COMMUNICATION -> R.string.error_with_pod_communication
        BaseSyncState.POD_DISCONNECTED -> R.string.error_sync_pod_disconneced
        // After the first pod finishes, the text announces the search for the second one.
        BaseSyncState.FINISHED_SYNC_POD_1 -> R.string.searching_second_pod
        BaseSyncState.DELETING_DATA_FROM_POD -> R.string.offline_sync_data_fetched
        BaseSyncState.COULD_NOT_FIND_POD -> R.string.could_not_find_lordeza_pod_please_try_again
      }
}
