/*
 * Runs a foreground service that shows an ongoing, silent notification, subscribes to the shared
 * Otto bus and, when coarse location permission is granted, requests fused high-accuracy location
 * updates. Each batch's latest fix is posted on the bus as a LocationEvent. onCreate sets up the
 * notification, the bus registration and the location client, in that order. Teardown happens
 * through the stop action in onStartCommand or through onTaskRemoved. Both paths leave the bus,
 * remove updates and stop the service. A SharedPreferences flag records whether updates are
 * currently requested.
 */
package com.lordeza.pioneer.run

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import androidx.preference.PreferenceManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.otto.Bus
import com.lordeza.ble.BusProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.location.LocationEvent
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.podsync.CancelSyncNotificationReceiver
import com.lordeza.pioneer.util.DrawUtil.boldify
import com.lordeza.pioneer.util.NotificationId

/**
 * Foreground service that posts location updates to the event bus while a run is being recorded.
 */
class RunRecordingService : LifecycleService() {

    /**
     * Shared by notificationBuilder and createNotificationChannel, so on API 26+ the foreground
     * notification is posted to a channel that has been created.
     */
    val channelId: String = "LordezaRunChannel"

    companion object {
        /**
         * This is an Intent extra key, not an id. getCancelSyncIntentReceiver stores
         * ongoingNotificationId under it.
         */
        const val NOTIFICATION_ID = "NOTIFICATION_ID"
        val ongoingNotificationId: Int = NotificationId.LORDEZA_RUN.id
        /**
         * An intent carrying this action reaches onStartCommand and tears the service down.
         */
        const val STOP_FOREGROUND_RUN_RECORDING_SERVICE = "STOP_FOREGROUND_RUN_RECORDING_SERVICE"
        /**
         * Milliseconds. requestLocationUpdates asks for 2 × 1000 = 2000 ms as the normal interval
         * and accepts fixes as often as every 1000 ms.
         */
        val LOCATION_UPDATE_INTERVAL: Long = 1000
    }

    /**
     * Lazy, so that getString and the Context are only used once the service is running. The first
     * use is startForegroundNotification in onCreate.
     */
    private val notificationBuilder: NotificationCompat.Builder by lazy {
        NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.tag_line))
                .setSmallIcon(R.drawable.ic_push_notification) // the status icon
                .setOngoing(true)
                .setSilent(true)
                .setAutoCancel(false)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
    }

    /**
     * An intent with the stop action removes updates, leaves the bus and stops the service. An
     * exception from unregistering, such as when the service is already unregistered, is only
     * logged. Other intents, including a null one, fall through to the base class's return value.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            if (it.action != null && it.action == STOP_FOREGROUND_RUN_RECORDING_SERVICE) {
                removeLocationUpdates()
                try {
                    mBus.unregister(this)
                } catch (e: Exception) {
                    logd(this, "Unregistering bus exception: $" + e.message)
                }
                stopSelf()
                // stopForeground(int) needs API 24, so older devices skip removing the foreground
                // state here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        stopForeground(STOP_FOREGROUND_REMOVE)
                    } catch (e: Exception) {
                        logd(this, "Could not stop foreground for service: ${this.javaClass}")
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)

    }

    /**
     * Builds an explicit intent to CancelSyncNotificationReceiver that carries the ongoing
     * notification's id as an extra.
     */
    private fun getCancelSyncIntentReceiver(): Intent {
        return Intent(this, CancelSyncNotificationReceiver::class.java).also {
            it.putExtra(NOTIFICATION_ID, ongoingNotificationId)
        }
    }

    /**
     * All are assigned in onCreate. The location client and callback are assigned only when
     * permission is granted, so code using them must check isInitialized, as removeLocationUpdates
     * does.
     */
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var mLocationCallback: LocationCallback
    private lateinit var mServiceHandler: Handler
    private lateinit var mNotificationManager: NotificationManagerCompat
    private lateinit var mBus: Bus

    /**
     * If going foreground fails, the error is logged and reported to Crashlytics, and setup still
     * continues.
     */
    override fun onCreate() {
        super.onCreate()

        try {
            startForegroundNotification()
        } catch (e: Exception) {
            logd(this, e.message ?: "")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        mBus = BusProvider.getInstance()
        // The bus is unregistered in onTaskRemoved or on the stop action, so this instance stays a
        // subscriber until then.
        mBus.register(this)

        // Without permission, the service stays in the foreground but never posts locations.
        if (hasLocationPermission()) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

            mLocationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    super.onLocationResult(locationResult)
                    // Only the newest fix of a batch is forwarded. A result without one is
                    // dropped.
                    val location = locationResult.lastLocation
                    if (location != null) {
                        onNewLocation(location)
                    }
                }
            }

            requestLocationUpdates()
        }

        // The only use shown is clearing its queue in onTaskRemoved.
        mServiceHandler = Handler(Looper.getMainLooper())

        mNotificationManager = NotificationManagerCompat.from(this)

        // This low-importance channel takes its id and name from resources. It is separate from
        // channelId, which the foreground notification uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    getString(R.string.notification_channel_id_location),
                    getString(R.string.notification_channel_name_location), NotificationManager.IMPORTANCE_LOW)
            mNotificationManager.createNotificationChannel(channel)
        }
    }

    private fun hasLocationPermission(): Boolean {
        // Only coarse permission is checked. A coarse-only grant passes this check.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun startForegroundNotification() {
        createNotificationChannel()
        // The three service types combine as bit flags. On API 29+ they must be covered by the
        // service's manifest declaration, or startForeground throws, which onCreate catches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(ongoingNotificationId, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE or ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION or ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(ongoingNotificationId, notificationBuilder.build())
        }
    }


    /**
     * Removes updates, cancels the notification through the system NotificationManager and stops
     * the service. It does not unregister from the bus, so a caller must do that itself, as
     * onTaskRemoved does.
     */
    fun cancelService() {
        removeLocationUpdates()

        val nm = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
        nm?.cancel(ongoingNotificationId)

        stopSelf()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } catch (e: Exception) {
                logd(this, "Could not stop foreground for service: ${this.javaClass}")
            }
        }

    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel uses default importance and has notificationTitle as its visible name.
            val channel = (NotificationChannel(channelId, notificationTitle, NotificationManager.IMPORTANCE_DEFAULT))
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * Recomputed on every access. It builds "<app name> <run unit>" and returns whatever boldify
     * produces after bolding the app-name part.
     */
    private val notificationTitle
        get() = SpannableString(getString(R.string.app_name) + " " + getString(R.string.unit_run)).run {
            boldify(getString(R.string.app_name))
        }


    override fun onTaskRemoved(rootIntent: Intent?) {
        logd(this, "Called onTaskRemoved for ${javaClass.name}")
        // Drops any pending callbacks or messages on the main-looper handler before teardown.
        mServiceHandler.removeCallbacksAndMessages(null)

        // The BUS is registered when the service is setup but the BUS will still exist after service is destroyed because
        // it exists as a singleton on it's own. This means registered listeners may still receive data or react.
        // Unregister the BUS explicitly here, because the service is ending and we don't want any more received data or reactions.
        try {
            mBus.unregister(this)
        } catch (e: Exception) {
            logd(this, "Unregistering bus exception: $" + e.message)
        }

        // The base call runs before cancelService removes updates and the notification.
        super.onTaskRemoved(rootIntent)

        cancelService()
    }


    /**
     * Needs mFusedLocationClient and mLocationCallback from onCreate. If permission was missing
     * there, they are unset, and only a SecurityException is caught here.
     */
    fun requestLocationUpdates() {
        logd(this, "Request location updates")
        try {
            // With LOCATION_UPDATE_INTERVAL = 1000, this gives interval 2000 ms, fastest 1000 ms
            // and high accuracy.
            mLocationRequest = LocationRequest()
            mLocationRequest.interval = (2 * LOCATION_UPDATE_INTERVAL)
            mLocationRequest.fastestInterval = (LOCATION_UPDATE_INTERVAL)
            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // The flag is set to true before the request, so that a SecurityException can reset it
            // to false.
            setRequestingLocationUpdates(this, true)
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.getMainLooper())
        } catch (unlikely: SecurityException) {
            setRequestingLocationUpdates(this, false)
            logd(this, "Lost location permission. Could not request updates. $unlikely")
        }

    }

    /**
     * Callbacks arrive on the main looper, so Otto, which dispatches on the posting thread,
     * delivers LocationEvent subscribers on the main thread.
     */
    private fun onNewLocation(location: Location) {
        mBus.post(LocationEvent(location))
    }

    /**
     * Stores the location updates state in SharedPreferences.
     * @param requestingLocationUpdates The location updates state.
     */
    private fun setRequestingLocationUpdates(context: Context, requestingLocationUpdates: Boolean) {
        // apply() commits in memory at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
                .apply()
    }

    /**
     * Removes location updates and stops the service. A [SecurityException] is only logged.
     */
    private fun removeLocationUpdates() {
        logd(this, "Removing location updates")
        try {
            // Guards the path where onCreate skipped location setup because permission was
            // missing.
            if (this::mFusedLocationClient.isInitialized) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback)
            }
            setRequestingLocationUpdates(this, false)
            // Every caller of this method therefore also requests that the service stop.
            stopSelf()
        } catch (unlikely: SecurityException) {
            // On failure the flag goes back to true, since updates may still be active.
            setRequestingLocationUpdates(this, true)
            logd(this, "Lost location permission. Could not remove updates. $unlikely")
        }

    }

    /**
     * The key under which the flag is stored. Any reader of this preference must use the same
     * string.
     */
    private val KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates"
}
