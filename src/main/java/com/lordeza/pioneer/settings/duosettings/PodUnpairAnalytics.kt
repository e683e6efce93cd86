/*
 * Logs an unpair-success analytics event for the pod at podNumber, tagged as triggered from Duo
 * unpairing. Any Exception thrown while logging is caught and only written to the log.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.CoroutineScope

private class PodUnpairAnalytics(
    private val podNumber: Int,
) {
    suspend fun run(
        scope: CoroutineScope
    ) {
        try {
            val podToUnpair = LordezaPod.getLordezaPodByIndex(podNumber)

            // If no pod is stored at that index, the event carries only the trigger property.
            App.analytics.logEvent(
                AnalyticsUtil.Event.PodUnpairingSuccess,
                (podToUnpair?.podAnalyticProps ?: listOf()) + Pair(
                    AnalyticsUtil.EventProperty.PodUnpairTriggeredFrom.id, "Duo unpairing"
                )
            )
        } catch (e: Exception) {
            logd(scope, "Analytic log exception: ${e.message}")
        }
    }
}
