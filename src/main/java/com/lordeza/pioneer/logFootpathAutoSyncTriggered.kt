/*
 * Logs a FootpathAutoSyncTriggered analytics event whose TriggeredFrom property is the fixed value
 * "main_activity".
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.util.analytics.AnalyticsUtil

fun MainActivity.logFootpathAutoSyncTriggered() {
    App.analytics.logEvent(
        AnalyticsUtil.Event.FootpathAutoSyncTriggered,
        listOf(
            AnalyticsUtil.EventProperty.TriggeredFrom.id to "main_activity"
        )
    )
}
