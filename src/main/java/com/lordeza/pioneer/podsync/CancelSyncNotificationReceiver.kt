/*
 * Handles the Cancel action of a sync notification. It publishes SYNC_CANCELLED to the shared
 * LiveData, removes the notification, and posts a CancelServiceEvent with the notification id on
 * the bus. The BaseSyncService that owns that id stops itself on that event.
 */
package com.lordeza.pioneer.podsync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.lordeza.ble.BusProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd

class CancelSyncNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        logd(this, Tag.OFFLINE_SYNC,"FootpathAutoSyncService: Executing CancelFootpathAutoSyncService OnReceive")
        // Posted before the intent is checked, so the screen shows cancelled even when the id is
        // missing.
        BaseSyncService.syncLiveDataEvent.postValue(Pair(BaseSyncState.SYNC_CANCELLED, null))
        intent?.let {
            // Same key as BaseSyncService.NOTIFICATION_ID; -1 marks a missing extra and skips both
            // steps.
            val notificationId = it.getIntExtra("NOTIFICATION_ID", -1)
            if (notificationId >= 0) {
                // Each step has its own try, so a failure removing the notification still lets the
                // cancel event reach the service.
                try {
                    logd(
                        this,
                        Tag.OFFLINE_SYNC,
                        "FootpathAutoSyncService: trying to remove notification"
                    )
                    NotificationManagerCompat.from(App.instance).cancel(notificationId)
                } catch (e: Exception) {
                    logd(
                        this,
                        "FootpathAutoSyncService: AUTO SYNC CANCEL EXCEPTION: ${e.stackTraceToString()}"
                    )
                }
                try {
                    BusProvider.instance.post(CancelServiceEvent(notificationId))
                } catch (e: Exception) {
                    logd(
                        this,
                        "FootpathAutoSyncService: AUTO SYNC CANCEL EXCEPTION: ${e.stackTraceToString()}"
                    )
                }
            }
        }
    }
}
