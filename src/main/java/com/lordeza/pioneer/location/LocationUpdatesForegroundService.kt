/*
 * Runs fused location updates, about every two seconds and at most every second at high accuracy,
 * and posts the newest location of each batch to the Otto bus as a LocationEvent. Clients bind
 * through LocalBinder and call requestLocationUpdates, which also starts the service so it
 * outlives the binding. While a client is bound, the service stays in the background. When the
 * last client unbinds outside a configuration change, with updates still requested, the service
 * promotes itself to the foreground with an ongoing notification. A boolean in default shared
 * preferences records whether updates are requested. removeLocationUpdates, or a start intent
 * carrying the notification extra, stops both the updates and the service.
 */
package com.lordeza.pioneer.location

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.squareup.otto.Bus
import com.lordeza.pioneer.R
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.ble.BusProvider
import com.lordeza.pioneer.otto.LocationEvent

class LocationUpdatesForegroundService: Service() {
    /**
     * Preference key for the requesting-updates flag, so the flag is kept in shared preferences
     * rather than in the service instance.
     */
    private val KEY_REQUESTING_LOCATION_UPDATES = "requesting_locaction_updates"
    private val mPackageName: String = "com.lordeza.pioneer.locationupdatesforegroundservice"

    /**
     * Boolean extra that marks a start intent as coming from the notification; onStartCommand
     * treats it as a request to stop tracking.
     */
    private val mExtraStartedFromNotification = mPackageName + ".started_from_notification"

    private lateinit var mBus: Bus

    private lateinit var mFusedLocationClient: FusedLocationProviderClient

    /**
     * Base interval: the request uses twice this (2000 ms) as its normal interval and this value
     * (1000 ms) as its fastest interval.
     */
    private val mUpdateIntervalInMilliseconds = 1000L

    private lateinit var mLocationRequest: LocationRequest

    private lateinit var mLocationCallback: LocationCallback

    private lateinit var mServiceHandler: Handler

    private val mBinder: LocalBinder = LocalBinder()

    /**
     * Set on a configuration change and cleared on the next bind or rebind, so a client that
     * unbinds only because its activity is being recreated does not push the service into the
     * foreground.
     */
    private var mChangingConfiguration: Boolean = false

    private lateinit var mNotificationManager: NotificationManagerCompat

    private val mNotificationID: Int = 100

    /**
     * Optional content intent supplied by a client; when it is null, the notification is built
     * without one.
     */
    private var mIntent: PendingIntent? = null

    fun setIntent(intent: PendingIntent) {
        mIntent = intent
    }

    override fun onCreate() {
        mBus = BusProvider.getInstance()
        mBus.register(this)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Only the newest location of each batch is forwarded; a missing location is ignored.
        mLocationCallback = object: LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                locationResult.lastLocation?.let {
                    onNewLocation(it)
                }
            }
        }

        createLocationRequest()

        // A dedicated HandlerThread backs mServiceHandler; onDestroy clears its queue and quits
        // its looper.
        val handlerThread: HandlerThread = HandlerThread(LocationUpdatesForegroundService::class.java.simpleName)
        handlerThread.start()
        mServiceHandler = Handler(handlerThread.looper)

        mNotificationManager = NotificationManagerCompat.from(this)
        // Notification channels exist only on API 26 and later, and the channel must exist before
        // startForeground posts a notification to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                    getString(R.string.notification_channel_id_location),
                    getString(R.string.notification_channel_name_location),
                    NotificationManagerCompat.IMPORTANCE_LOW)
            notificationChannel.setSound(RingtoneManager.getActualDefaultRingtoneUri(applicationContext, RingtoneManager.TYPE_NOTIFICATION),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build())
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val startedFromNotification: Boolean = intent.getBooleanExtra(mExtraStartedFromNotification, false)

        if (startedFromNotification) {
            // The completion result is not needed when stopping from the notification, hence the
            // empty listener.
            removeLocationUpdates() { }
            stopSelf()
        }

        // START_NOT_STICKY keeps the system from recreating the service on its own after killing
        // it.
        return START_NOT_STICKY
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mChangingConfiguration = true
    }

    override fun onBind(intent: Intent): IBinder? {
        DebugLogger.LOGD("LocationUpdatesForegroundService in onBind")
        // A bound client is present, so the service leaves foreground state and removes its
        // notification.
        stopForeground(true)
        mChangingConfiguration = false
        return mBinder
    }

    override fun onRebind(intent: Intent) {
        DebugLogger.LOGD("LocationUpdatesForegroundService in onRebind")
        // As in onBind, a returning client makes the foreground notification unnecessary.
        stopForeground(true)
        mChangingConfiguration = false
        super.onRebind(intent)
    }

    override fun onUnbind(intent: Intent): Boolean {
        DebugLogger.LOGD("Client unbound from service")

        // The service is promoted only when the stored flag says updates are still wanted and the
        // unbind is not caused by a configuration change. Otherwise it stays in the background.
        if (!mChangingConfiguration && requestingLocationUpdates(this)) {
            DebugLogger.LOGD("Starting foreground service")
            startForeground(mNotificationID, getNotification())
        }

        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again.
        return true
    }

    override fun onDestroy() {
        dismissNotification()
        // Drops pending work and ends the handler thread started in onCreate.
        mServiceHandler.removeCallbacksAndMessages(null)
        mServiceHandler.looper.quit()
        mBus.unregister(this)
    }

    /**
     * Checks the device location settings against the same request used for updates; results
     * arrive asynchronously on the given listeners.
     */
    fun checkLocationSettings(successListener: OnSuccessListener<in LocationSettingsResponse>, failureListener: OnFailureListener) {
        val settingsRequest = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest).build()
        val settingsClient = LocationServices.getSettingsClient(this)

        val task = settingsClient.checkLocationSettings(settingsRequest)
        task.addOnSuccessListener(successListener)
        task.addOnFailureListener(failureListener)
    }

    fun requestLocationUpdates() {
        DebugLogger.LOGD("Request location updates")
        setRequestingLocationUpdates(this, true)
        // Starting the service, in addition to binding it, keeps it alive after the client
        // unbinds, so it can move to the foreground.
        startService(Intent(applicationContext, LocationUpdatesForegroundService::class.java))
        try {
            // Location callbacks are delivered on the looper of the calling thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper())
        }
        catch (unlikely: SecurityException) {
            // The flag is cleared so onUnbind will not promote the service for updates that never
            // started.
            setRequestingLocationUpdates(this, false)
            DebugLogger.LOGD("Lost location permission. Could not request updates. $unlikely")
        }
    }

    fun removeLocationUpdates(completeListener: OnCompleteListener<Void>) {
        DebugLogger.LOGD("Removing location updates")
        try {
            // The flag is cleared and the service stopped right away, without waiting for the
            // removal task to complete.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(completeListener)
            setRequestingLocationUpdates(this, false)
            stopSelf()
        }
        catch (unlikely: SecurityException) {
            // On failure the flag is set back to true, since the updates are still considered
            // active.
            setRequestingLocationUpdates(this, true)
            DebugLogger.LOGD("Lost location permission. Could not remove updates. $unlikely")
        }
    }

    private fun getNotification() : Notification {
        // The notification is rebuilt on every call so setWhen carries the current time;
        // setOnlyAlertOnce keeps repeated notify calls from vibrating again.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, getString(R.string.notification_channel_id_location))

        val intent = Intent(this, LocationUpdatesForegroundService::class.java)
        intent.putExtra(mExtraStartedFromNotification, true)

        builder
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(getString(R.string.tag_line))
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setWhen(System.currentTimeMillis())

        mIntent?.let { builder.setContentIntent(it) }

        return builder.build()

    }

    /**
     * Public so a client can remove the notification; onDestroy also calls it.
     */
    fun dismissNotification() {
        mNotificationManager.cancel(mNotificationID)
    }

    private fun onNewLocation(location: Location) {
        mBus.post(LocationEvent(location))

        // While the service is in the foreground, posting again with the same ID updates the
        // existing notification in place.
        if (serviceIsRunningInForeground(this)) {
            mNotificationManager.notify(mNotificationID, getNotification())
        }
    }

    private fun createLocationRequest() {
        mLocationRequest = LocationRequest()
        mLocationRequest.setInterval(mUpdateIntervalInMilliseconds * 2)
        mLocationRequest.setFastestInterval(mUpdateIntervalInMilliseconds)
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }

    private fun requestingLocationUpdates(context: Context) : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false)
    }

    private fun setRequestingLocationUpdates(context: Context, requestingLocationUpdates: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates).apply()
    }

    private fun serviceIsRunningInForeground(context: Context) : Boolean {
        val manager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans the running services for one with this class name and the foreground flag set; if
        // none is found, the result is false.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (this.javaClass.getName().equals(service.service.getClassName()) && service.foreground) {
                return true
            }
        }
        return false
    }

    /**
     * Gives a client in the same process the service instance itself, so it can call the service's
     * public methods directly.
     */
    inner class LocalBinder: Binder() {
        fun getService(): LocationUpdatesForegroundService {
            return this@LocationUpdatesForegroundService
        }
    }


}
