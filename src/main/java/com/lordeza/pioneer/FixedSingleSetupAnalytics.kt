/*
 * Logs a duo-to-single fix as two events in order: the fix with the first paired address, then
 * unpairing success.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.logFixedSingleSetupAnalytics(podNumber: Int) {
    // Both sends share one try, so if the first throws, the second is skipped.
    try {
        App.analytics.logEvent(
            AnalyticsUtil.Event.FixedSingleSetup,
            listOf(
                AnalyticsUtil.EventProperty.PodsThatNeededFixAssociation.id to LordezaPod.firstPairedDeviceAddress.toString()
            )
        )
        // Uses the pod's analytic properties, or an empty list if no pod matches the index, and
        // adds the unpair reason.
        App.analytics.logEvent(
            AnalyticsUtil.Event.PodUnpairingSuccess,
            LordezaPod.getLordezaPodByIndex(podNumber)?.podAnalyticProps.orEmpty().plus(
                AnalyticsUtil.EventProperty.PodUnpairTriggeredFrom.id to "Single Pod still considered duo, fixed to be single"
            )
        )
    } catch (e: Exception) {
        logd("Exception sending analytics: ${e.stackTraceToString()}")
    }
}
