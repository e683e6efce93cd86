/*
 * Forwards analytics calls to Firebase Analytics. Each method fetches the FirebaseAnalytics
 * instance for App.instance and passes user IDs, user properties or events straight to it, while
 * flush does nothing.
 */
package com.lordeza.pioneer.util.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.lordeza.pioneer.App
import com.lordeza.pioneer.util.analytics.AnalyticsUtil.Event

class GooglePlayAnalyticsProvider: AnalyticsProvider {
    /**
     * Only obtains the instance and discards it, so the first getInstance call happens here.
     */
    override fun initialize() {
        FirebaseAnalytics.getInstance(App.instance)
    }

    override fun logIn(userID: String) {
        FirebaseAnalytics.getInstance(App.instance).setUserId(userID)
    }

    override fun updateUser(userID: String, properties: Map<String, String?>) {
        FirebaseAnalytics.getInstance(App.instance).let {
            it.setUserId(userID)
            properties.forEach { entry ->
                it.setUserProperty(entry.key, entry.value)
            }
        }
    }

    override fun logEvent(
        event: Event,
        properties: List<Pair<String, *>>?,
        saveSource: WorkoutSaveSource?
    ) {
        FirebaseAnalytics.getInstance(App.instance).logEvent(
            event.id,
            Bundle().apply {
                // Every value is stringified, so Pair("count", 3) becomes "3" and a null second
                // becomes "null".
                properties?.forEach { property ->
                    putString(property.first, property.second.toString())
                }
            }.let {
                // A null or empty property list logs the event with a null bundle rather than an
                // empty one.
                if (properties.isNullOrEmpty()) {
                    null
                } else {
                    it
                }
            }
        )
    }

    override fun logOut() {
        // Clears the analytics data held for this app instance on logout.
        FirebaseAnalytics.getInstance(App.instance).resetAnalyticsData()
    }

    override fun flush() {
        // do nothing
    }
}
