/*
 * Maps each sync state to the footpath screen's string resource and title.
 */
package com.lordeza.pioneer.podsync.footpath

import com.lordeza.pioneer.R
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.PodSyncStringProvider

class FootpathSyncStringProvider: PodSyncStringProvider() {
    /**
     * The when has no else, so every BaseSyncState must be listed and a new state will not compile
     * until mapped; none maps to null despite the nullable return. UPLOADING_DATA and
     * DELETING_DATA_FROM_POD share the data-fetched text, and several states reuse generic
     * offline-sync or error strings.
     */
    override fun getCorrectStringResForState(baseSyncState: BaseSyncState): Int? = when(baseSyncState) {
        BaseSyncState.SEARCHING_FOR_LORDEZA -> R.string.title_searching_for_lordeza
        BaseSyncState.SYNC_DONE -> R.string.footpath_sync_done
        BaseSyncState.GETTING_DATA_FROM_POD -> R.string.footpath_sync_transmitting
        BaseSyncState.FAILED_TO_UPLOAD -> R.string.error_footpath_data_upload
        BaseSyncState.DATA_UPLOADED -> R.string.footpath_upload_success
        BaseSyncState.UPLOADING_DATA -> R.string.footpath_sync_data_fetched
        BaseSyncState.UNABLE_TO_WRITE_DATA -> R.string.offline_sync_can_not_write_data
        BaseSyncState.NO_VALID_OFFLINE_DATA -> R.string.footpath_no_valid_data
        BaseSyncState.CONNECTING_TO_LORDEZA -> R.string.offline_sync_connecting
        BaseSyncState.NO_DATA_TO_SYNC -> R.string.footpath_no_data
        BaseSyncState.LORDEZA_IS_IN_RUN_MODE -> R.string.offline_sync_in_run_mode
        BaseSyncState.SYNC_CANCELLED -> R.string.footpath_cancelled
        BaseSyncState.ERROR_WITH_LORDEZA_POD_COMMUNICATION -> R.string.error_with_pod_communication
        BaseSyncState.POD_DISCONNECTED -> R.string.error_sync_pod_disconneced
        BaseSyncState.FINISHED_SYNC_POD_1 -> R.string.searching_second_pod
        BaseSyncState.DELETING_DATA_FROM_POD -> R.string.footpath_sync_data_fetched
        BaseSyncState.COULD_NOT_FIND_POD -> R.string.could_not_find_lordeza_pod_please_try_again
    }

    /**
     * Same title resource the footpath service passes as titleActivitySync.
     */
    override fun getTitleStringRes() = R.string.title_footpath_sync
}
