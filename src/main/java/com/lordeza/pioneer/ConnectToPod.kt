/*
 * Collects a connector's NAK stream and logs each NAK against the pod at the given index; the call
 * suspends while it collects.
 */
package com.lordeza.pioneer

import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.analytics.logAnalyticsForNak

import kotlinx.coroutines.flow.collectLatest

// Logs analytics for every NAK reported by the pod's connector.
internal suspend fun monitorPodConnection(simpleBleConnector: SingleIndependentBleConnector, podNumber: Int) {
    // collectLatest cancels unfinished logging when a newer NAK arrives.
    simpleBleConnector.onNakReceived.collectLatest {
        if (it != null) {
            it.logAnalyticsForNak(LordezaPod.getLordezaPodByIndex(podNumber))
        }
    }
}
