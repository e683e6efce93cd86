/*
 * Passes each NAK event from a pod's connector to logSimpleBleNak with that pod's index, using
 * collectLatest.
 */
package com.lordeza.pioneer.podplayground

import com.lordeza.ble.SingleIndependentBleConnector
import kotlinx.coroutines.flow.collectLatest

internal suspend fun PodPlaygroundFragment.collectSimpleBleNaks(
    connector: SingleIndependentBleConnector,
    podNumber: Int
) {
    connector.onNakReceived.collectLatest { event ->
        logSimpleBleNak(event, podNumber)
    }
}
