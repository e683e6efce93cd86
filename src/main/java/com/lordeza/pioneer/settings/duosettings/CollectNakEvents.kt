/*
 * Sends each non-null NAK from the connector to analytics with the pod looked up from podNumber,
 * skipping null emissions; the call stays suspended while it collects.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.analytics.logAnalyticsForNak
import kotlinx.coroutines.flow.collectLatest

suspend fun collectNakEvents(
    simpleBleConnector: SingleIndependentBleConnector,
    podNumber: Int
) {
    simpleBleConnector.onNakReceived.collectLatest {
        if (it == null) return@collectLatest
        logAnalyticsForNak(it, LordezaPod.getLordezaPodByIndex(podNumber))
    }
}
