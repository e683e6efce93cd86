/*
 * Holds thin wrappers that pass notification-channel creation, foreground-service start and stop,
 * and permission revocation straight to the matching Android call on the object given. Each
 * wrapper adds no API-level check or error handling of its own. The overloads differ only in the
 * receiver type they accept.
 */
package com.lordeza.pioneer

import android.app.Notification
import android.app.NotificationChannel
import android.content.ComponentName
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.podsync.BaseSyncActivity
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.run.RunRecordingService
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateOngoingNotificationService
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateWizardActivity

object AndroidApiHelper {
    /**
     * The three values go unchanged to the NotificationChannel constructor, so importance takes
     * the NotificationManager importance constants.
     */
    fun createNotificationChannel(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    /**
     * Returns what the platform returns: the started service's ComponentName, or null when no such
     * service exists.
     */
    fun startForegroundService(fragmentActivity: FragmentActivity, serviceIntent: Intent): ComponentName? {
        return fragmentActivity.startForegroundService(serviceIntent)
    }

    /**
     * Does the same forwarding as the FragmentActivity overload, for callers holding this activity
     * type.
     */
    fun startForegroundService(mainActivity: MainActivity, sleepTrackingServiceIntent: Intent): ComponentName? {
        return mainActivity.startForegroundService(sleepTrackingServiceIntent)
    }

    fun startForegroundService(mainActivity: BaseSyncActivity, sleepTrackingServiceIntent: Intent): ComponentName? {
        return mainActivity.startForegroundService(sleepTrackingServiceIntent)
    }

    fun startForegroundService(mainActivity: FirmwareUpdateWizardActivity, sleepTrackingServiceIntent: Intent): ComponentName? {
        return mainActivity.startForegroundService(sleepTrackingServiceIntent)
    }

    fun noOp() {

    }

    /**
     * revokeSelfPermissionOnKill only schedules the revocation; the permission is kept until the
     * process ends.
     */
    fun revokeSelfPermission(application: App, permission: String) {
        application.revokeSelfPermissionOnKill(permission)
    }

    /**
     * flags takes the Service STOP_FOREGROUND_* values, which decide whether the notification is
     * removed or kept detached.
     */
    fun stopForeground(service: BaseSyncService, flags: Int) {
        service.stopForeground(flags)
    }

    /**
     * serviceType must be a foreground service type the service declares in its manifest, or the
     * platform rejects the start.
     */
    fun startForeground(service: BaseSyncService, id: Int, notification: Notification, serviceType: Int) {
        service.startForeground(id, notification, serviceType)
    }

    fun stopForeground(service: RunRecordingService, flags: Int) {
        service.stopForeground(flags)
    }

    fun startForeground(service: RunRecordingService, id: Int, notification: Notification, serviceType: Int) {
        service.startForeground(id, notification, serviceType)
    }

    fun stopForeground(service: FirmwareUpdateOngoingNotificationService, flags: Int) {
        service.stopForeground(flags)
    }

    fun startForeground(service: FirmwareUpdateOngoingNotificationService, id: Int, notification: Notification, serviceType: Int) {
        service.startForeground(id, notification, serviceType)
    }


}
