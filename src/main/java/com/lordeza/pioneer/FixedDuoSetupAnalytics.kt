/*
 * Logs that a duo setup needed its association fixed, sending both paired addresses; a failed send
 * is logged and not rethrown.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.logFixedDuoSetupAnalytics() {
    try {
        // The value joins the two addresses with a hyphen, as "A-B".
        App.analytics.logEvent(
            AnalyticsUtil.Event.FixedDuoSetup,
            listOf(
                AnalyticsUtil.EventProperty.PodsThatNeededFixAssociation.id to
                    (LordezaPod.firstPairedDeviceAddress + "-" + LordezaPod.secondPairedDeviceAddress)
            )
        )
    } catch (e: Exception) {
        logd("Exception sending analytics: ${e.stackTraceToString()}")
    }
}
