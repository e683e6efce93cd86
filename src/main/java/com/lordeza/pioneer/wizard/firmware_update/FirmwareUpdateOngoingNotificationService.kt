/*
 * Runs a foreground service that keeps a silent, ongoing notification posted while a firmware
 * update is in progress, and stops itself on request or when the app's task is removed. onCreate
 * creates the channel and calls startForeground with the LORDEZA_RUN id, declaring data sync and
 * connected device types on Android 10 and later. The companion's stopForegroundNotification works
 * only while the app is in the foreground: it sends a STOP action that onStartCommand handles by
 * stopping the service and removing its notification, then cancels that id directly. Failures in
 * these steps are logged and not rethrown.
 */
package com.lordeza.pioneer.wizard.firmware_update

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.util.NotificationId

class FirmwareUpdateOngoingNotificationService : LifecycleService() {

    /**
     * Channel used by notificationBuilder; createNotificationChannel registers a channel under
     * this same id.
     */
    val channelId = "Lordeza Firmware Upgrade"
    private lateinit var mNotificationManager: NotificationManagerCompat

    companion object {
        /**
         * Shares the LORDEZA_RUN id, so cancelling it removes whatever notification is posted under
         * that id.
         */
        private val ongoingNotificationId = NotificationId.LORDEZA_RUN.id
        fun getOngoingNotificationId() = ongoingNotificationId

        const val STOP_FOREGROUND_FIRMWARE_UPDATE_SERVICE = "STOP_FOREGROUND_FIRMWARE_UPDATE_SERVICE"

        /**
         * Each step has its own try block, so the direct cancel still runs when startService
         * throws.
         */
        fun stopForegroundNotification() {
            if (App.instance.userHasAppRunningInForeground()) {
                try {
                    val firmwareServiceIntent = Intent(App.instance, FirmwareUpdateOngoingNotificationService::class.java)
                    firmwareServiceIntent.action = FirmwareUpdateOngoingNotificationService.STOP_FOREGROUND_FIRMWARE_UPDATE_SERVICE
                    App.instance.startService(firmwareServiceIntent)
                } catch (exception: Exception) {
                    logd(this, exception.message ?: "")
                }

                try {
                    NotificationManagerCompat.from(App.instance).cancel(getOngoingNotificationId())
                } catch (exception: Exception) {
                    logd(this, exception.message ?: "")
                }
            }
        }
    }

    /**
     * Built once on first use and reused. The notification is ongoing, silent, never
     * auto-cancelled, shown publicly and at maximum priority, and it is posted on channelId.
     */
    private val notificationBuilder by lazy {
        NotificationCompat.Builder(this, channelId)
            .setContentTitle(getString(R.string.title_activity_ota))
            .setSmallIcon(R.drawable.ic_update)
            .setOngoing(true)
            .setSilent(true)
            .setAutoCancel(false)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_MAX)
    }

    /**
     * Only the STOP action is acted on. A null intent or any other action falls through to the
     * superclass return value.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run {
            when (action) {
                STOP_FOREGROUND_FIRMWARE_UPDATE_SERVICE -> {
                    stopSelf()
                    // On API levels below N this path only calls stopSelf and does not call
                    // stopForeground.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            this@FirmwareUpdateOngoingNotificationService.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                        } catch (_: Exception) {
                            logd(this@FirmwareUpdateOngoingNotificationService, "Could not stop foreground for service: ${this@FirmwareUpdateOngoingNotificationService.javaClass}")
                        }
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        mNotificationManager = NotificationManagerCompat.from(this)
        // A failure to enter the foreground is logged and reported to Crashlytics instead of
        // propagating out of onCreate.
        try {
            startForegroundNotification()
        } catch (e: Exception) {
            logd(this, e.message ?: "")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Registers a separate low-importance channel whose id and name are both the firmware
        // update title string; the ongoing notification is not posted on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nc = NotificationChannel(
                getString(R.string.title_firmware_update),
                getString(R.string.title_firmware_update),
                NotificationManager.IMPORTANCE_LOW
            )
            mNotificationManager.createNotificationChannel(nc)
        }
    }

    private fun startForegroundNotification() {
        createNotificationChannel()
        // The API 29+ overload takes the foreground service types, combined as a bit flag with
        // "or".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                ongoingNotificationId,
                notificationBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC or ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } else {
            startForeground(ongoingNotificationId, notificationBuilder.build())
        }
    }

    /**
     * Cancels the notification through the platform manager, then stops the service the same way
     * the STOP action does. onTaskRemoved calls it.
     */
    fun cancelService() {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(ongoingNotificationId)
        stopSelf()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                stopForeground(Service.STOP_FOREGROUND_REMOVE)
            } catch (_: Exception) {
                logd(this@FirmwareUpdateOngoingNotificationService, "Could not stop foreground for service: ${this@FirmwareUpdateOngoingNotificationService.javaClass}")
            }
        }
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.title_firmware_update)
            // On API 26+, creating a channel whose id already exists does not change its
            // importance, so repeating this call on every start keeps the original setting.
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance)
            // Register the channel with the system
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * When the app's task is removed, the notification is taken down and the service stops, so it
     * does not outlive the app's task.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        logd(this, "Called onTaskRemoved for ${this.javaClass.name}")
        super.onTaskRemoved(rootIntent)
        cancelService()
    }
}
