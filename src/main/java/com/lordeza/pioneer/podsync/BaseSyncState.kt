/*
 * Lists each step and outcome of a pod sync and maps it to display text, end-of-run status and an
 * analytics event. The text comes from a PodSyncStringProvider, so each sync type can word the
 * same state differently.
 */
package com.lordeza.pioneer.podsync

import android.content.Context
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

enum class BaseSyncState {
    SEARCHING_FOR_LORDEZA,
    SYNC_DONE,
    GETTING_DATA_FROM_POD,
    FAILED_TO_UPLOAD,
    DATA_UPLOADED,
    UPLOADING_DATA,
    UNABLE_TO_WRITE_DATA,
    NO_VALID_OFFLINE_DATA,
    CONNECTING_TO_LORDEZA,
    NO_DATA_TO_SYNC,
    LORDEZA_IS_IN_RUN_MODE,
    SYNC_CANCELLED,
    ERROR_WITH_LORDEZA_POD_COMMUNICATION,
    POD_DISCONNECTED,
    FINISHED_SYNC_POD_1,
    DELETING_DATA_FROM_POD,
    COULD_NOT_FIND_POD;

    /**
     * A state with no resource gives "". With an argument, an Int or String fills the resource's
     * placeholder, and any other type is replaced by "". For example, argument 3 puts 3 into the
     * text.
     */
    fun getString(context: Context, podSyncType: PodSyncStringProvider, argumentToAdd: Any? = null): String {
        return when (val resId = podSyncType.getCorrectStringResForState(this)) {
            null -> ""
            else -> when (argumentToAdd) {
                null -> context.getString(resId)
                else -> {
                    val argument = when (argumentToAdd) {
                        is Int -> argumentToAdd
                        is String -> argumentToAdd
                        else -> ""
                    }
                    context.getString(resId, argument)
                }
            }
        }
    }

    /**
     * End states hide the activity's spinner and turn its button to Done.
     */
    fun isEndState() = when (this) {
        SYNC_DONE,
        FAILED_TO_UPLOAD,
        DATA_UPLOADED,
        UNABLE_TO_WRITE_DATA,
        NO_VALID_OFFLINE_DATA,
        NO_DATA_TO_SYNC,
        SYNC_CANCELLED,
        ERROR_WITH_LORDEZA_POD_COMMUNICATION,
        POD_DISCONNECTED,
        LORDEZA_IS_IN_RUN_MODE,
        COULD_NOT_FIND_POD -> true

        else -> false
    }

    /**
     * Returns null for every state that is not a failure of a manual sync.
     */
    fun getAnalyticEventForManualFootpathSyncError() = when (this) {
        // failed Events:
        COULD_NOT_FIND_POD,
        NO_VALID_OFFLINE_DATA,
        ERROR_WITH_LORDEZA_POD_COMMUNICATION,
        POD_DISCONNECTED,
        LORDEZA_IS_IN_RUN_MODE,
        UNABLE_TO_WRITE_DATA -> AnalyticsUtil.Event.FootpathSyncManualSyncWithPodFailed

        else -> null
    }
}
