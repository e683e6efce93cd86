/*
 * Handles the sync alarm by deciding whether to start a background footpath sync of recent runs.
 * The Duo must be paired, Bluetooth on, the active network must report capabilities, and the app
 * must be idle: no ongoing notification, not in the foreground, and no run being recorded.
 * Rescheduling of the next alarm happens before these checks, so a skipped sync keeps the alarm
 * chain going. The run lookup happens in a coroutine on the IO dispatcher, which then starts
 * FootpathAutoSyncService on the main dispatcher. Each unmet condition goes through
 * logConditionsNotMetForSync, which sends an analytics event with the reason and writes the same
 * text to the logger file.
 */
package com.lordeza.pioneer.podsync.footpath.autosync

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.pioneer.App
import com.lordeza.pioneer.ble.LogFileEvent
import com.lordeza.pioneer.ble.SimpleBleLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.run.RunRecordActivity2
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class FootpathAlarmTriggerReceiver : BroadcastReceiver() {

    /**
     * Both parameters are nullable; the intent is never read, so every alarm broadcast is handled
     * the same way.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val isDuoPaired = LordezaPod.isLordezaDuoPaired()
        logd(this, "FootpathAutoSyncService: Scheduler: alarm triggered! Is duo paired: $isDuoPaired")

        App.analytics.logEvent(AnalyticsUtil.Event.FootpathAlarmTriggered)

        if (isDuoPaired) {

            // re-schedule the next auto sync
            if (LordezaPod.isFootpathAutoSyncEnabled()) {
                // Runs only when the Duo is paired and auto sync is enabled, and before any other
                // check, so the next alarm is set even when this trigger ends without syncing.
                FootpathAutoSyncScheduler.scheduleBackgroundFootpathPodSync()
            }

            val bluetoothManager =
                (context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
            val bluetoothAdapter: BluetoothAdapter? = bluetoothManager?.adapter
            // A null context leaves bluetoothManager null, so this is false and the BLE-disabled
            // reason is logged.
            val isBleEnabled =
                bluetoothManager != null && bluetoothAdapter != null && bluetoothAdapter.isEnabled

            logd(this, "FootpathAutoSyncService: Ble is enabled: $isBleEnabled")

            if (isBleEnabled) {

                try {
                    if (context == null) {
                        logConditionsNotMetForSync("FootpathAuto: alarm triggered, NO CONTEXT")
                        return
                    }

                    val connectivityManager =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // When there is no active network or no capabilities for it, the result is
                    // null and the "NO network capabilities" reason is logged.
                    val networkCapabilities =
                        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)


                    logd(context, "FootpathAutoSyncService: networkCapabilities is null? ${networkCapabilities == null}")


                    if (networkCapabilities != null) {
                        val hasInternet =
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)


                        logd(
                            context,
                            "FootpathAutoSyncService: Scheduler: HAS INTERNET: $hasInternet"
                        )


                        val notificationManager =
                            App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val hasRunningNotification =
                            notificationManager.activeNotifications.any { it.isOngoing }

                        val am =
                            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                        // Checks at most ten tasks and is true only when RunRecordActivity2 is the
                        // top activity of one of them.
                        val appIsRunning =
                            am?.getRunningTasks(10)?.find {
                                // a run is being recorded when the run record screen is on top of a task
                                it?.topActivity?.className == RunRecordActivity2::class.qualifiedName
                            } != null

                        val userIsInApp = App.instance.userHasAppRunningInForeground()

                        // sync only without ongoing notification, app in foreground or run being recorded
                        val canStartFootpathSync =
                            !hasRunningNotification && !userIsInApp && !appIsRunning

                        logd(
                            context,
                            "FootpathAutoSyncService: canStartFootpathSync: $canStartFootpathSync"
                        )

                        // Internet capability is checked only here, so a network without it
                        // reaches the "COULD NOT START SYNC" reason with hasInternet false.
                        if (hasInternet && canStartFootpathSync) {

                            // The coroutine is fire-and-forget: onReceive returns before the run
                            // lookup finishes, and the captured context is used later to start the
                            // service.
                            MainScope().launch(Dispatchers.IO) {
                                // sync runs from the last 5 days
                                val numberOfPreviousDays = 5L
                                // Keeps only runs from the last numberOfPreviousDays that have no
                                // footpath data; a null result is treated like an empty list.
                                val anyUnsyncedRunsFromNumberOfPreviousDays = FuelUtil.getLatestUndeletedRuns(numberOfPreviousDays)
                                    ?.filter { run ->
                                        !run.hasFootpathData()
                                    }

                                if (anyUnsyncedRunsFromNumberOfPreviousDays.isNullOrEmpty()) {
                                    // Example: with a five-day window, the message names the date
                                    // five days before today as the start of the checked range.
                                    logConditionsNotMetForSync("FootpathAuto: alarm triggered, No runs pending to sync footpath. No footpath sync required since ${LocalDate.now().minusDays(numberOfPreviousDays)}")
                                } else {
                                    // Starting the service is switched back to the main dispatcher
                                    // after the lookup on IO.
                                    withContext(Dispatchers.Main) {
                                        val footpathServiceIntent = Intent(
                                            context,
                                            FootpathAutoSyncService::class.java
                                        )

                                        logTextToLoggerFile("FootpathAuto: WILL START SYNC - hasInternet: $hasInternet canStartFootpathSync: $canStartFootpathSync, Has ongoing notification:$hasRunningNotification isRunningWithApp:$appIsRunning userAppIsInForeground:$userIsInApp amountOfUnsyncedRuns:${anyUnsyncedRunsFromNumberOfPreviousDays.size}")

                                        // From Android O onward a service started from the
                                        // background must be started as a foreground service.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            try {
                                                context.startForegroundService(
                                                    footpathServiceIntent
                                                )
                                            } catch (e: Exception) {
                                                // A failure to start is recorded in Crashlytics
                                                // instead of being thrown, and the trigger analytics
                                                // below still run afterwards.
                                                FirebaseCrashlytics.getInstance()
                                                    .recordException(
                                                        Exception("Could not start foreground service: ${e.message ?: "" }")
                                                    )
                                            }
                                        } else {
                                            context.startService(footpathServiceIntent)
                                        }

                                        logAnalyticsForFootpathTriggered()
                                    }
                                }

                            }
                        } else {
                            logConditionsNotMetForSync("FootpathAuto: alarm triggered, COULD NOT START SYNC - hasInternet: $hasInternet canStartFootpathSync: $canStartFootpathSync, Has ongoing notification:$hasRunningNotification isRunningWithApp:$appIsRunning userAppIsInForeground:$userIsInApp")
                        }
                    } else {
                        logConditionsNotMetForSync("FootpathAuto: alarm triggered, NO network capabilities found")
                    }
                } catch (e: Exception) {
                    // Covers only the synchronous checks; exceptions thrown inside the launched
                    // coroutine are not caught here.
                    logConditionsNotMetForSync("FootpathAuto: alarm triggered, exception caught: ${e.message}")
                }
            } else {
                logConditionsNotMetForSync("FootpathAuto: alarm triggered, duo paired, BLE DISABLED")
            }
        } else {
            logConditionsNotMetForSync("FootpathAuto: alarm triggered, Duo not paired")
        }
    }

    /**
     * Logs the trigger event on the IO dispatcher with TriggeredFrom fixed to "background_sync".
     */
    private fun logAnalyticsForFootpathTriggered() = MainScope().launch(Dispatchers.IO) {
        App.analytics.logEvent(
            AnalyticsUtil.Event.FootpathAutoSyncTriggered,
            listOf(
                Pair(
                    AnalyticsUtil.EventProperty.TriggeredFrom.id,
                    "background_sync"
                )
            )
        )
    }

    /**
     * The reason text becomes both the Reason property of the analytics event and the logger file
     * entry.
     */
    private fun logConditionsNotMetForSync(logText: String) {
        MainScope().launch(Dispatchers.IO) {
            App.analytics.logEvent(
                AnalyticsUtil.Event.FootpathAutoSyncTriggeredConditionsNotMet,
                listOf(
                    Pair(
                        AnalyticsUtil.EventProperty.Reason.id,
                        logText
                    )
                )
            )
        }
        // Runs synchronously on the caller's thread, while the analytics event above is sent
        // asynchronously, so the file entry can be written first.
        logTextToLoggerFile(logText)
    }

    private fun logTextToLoggerFile(logText: String) {
        logd(this, logText)
        // Entries are tagged ALARM_TRIGGER_RECEIVER so receiver messages can be told apart in the
        // shared BLE logger file.
        SimpleBleLogger.writeLoggerFile(LogFileEvent.ALARM_TRIGGER_RECEIVER, logText)
    }

}
