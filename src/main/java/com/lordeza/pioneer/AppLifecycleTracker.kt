/*
 * Counts started and created activities to tell when the app comes to the foreground and when its
 * last activity goes away. Coming to the foreground cancels footpath auto-sync and, when a user id
 * is stored, logs a session start. Destroying the last activity, outside a configuration change,
 * tears down the BLE manager.
 */
package com.lordeza.pioneer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

class AppLifecycleTracker: Application.ActivityLifecycleCallbacks {

    var numStarted = 0
    private var numCreated = 0
    private var isChangingConfig = false

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {
        // After a rotation, onActivityStopped has set isChangingConfig, so the replacement
        // activity starting at count 0 is not taken as a return from background.
        if (numStarted == 0 && !isChangingConfig) {
            // app went to foreground
            FootpathAutoSyncService.cancelFootpathAutoSync("Going to foreground")
            logd(this, "App Lifecycle: App came to foreground from background!!")
            val userId = App.prefs.getString("user_id", "") ?: ""
            if(userId.isNotNullOrEmpty()) {
                App.analytics.logEvent(AnalyticsUtil.Event.SessionStarted)
            }
        }
        numStarted++
    }

    override fun onActivityStopped(activity: Activity) {
        isChangingConfig = activity.isChangingConfigurations
        numStarted--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        numCreated++

    }

    override fun onActivityDestroyed(activity: Activity) {
        numCreated--
        if (numCreated == 0 && !activity.isChangingConfigurations) {
            BleManager.instance.destroy()
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }
}
