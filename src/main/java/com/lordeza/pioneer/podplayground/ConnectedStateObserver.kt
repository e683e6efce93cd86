/*
 * Collects every connection state from one pod's connector and passes it to showConnectionState,
 * switching to the main dispatcher so the UI is only touched on the main thread.
 */
package com.lordeza.pioneer.podplayground

import com.lordeza.ble.SingleIndependentBleConnector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PodPlaygroundFragment.observeConnectedState(
    connector: SingleIndependentBleConnector,
    podNumber: Int
) {
    connector.connectedState.collect { state ->
        withContext(Dispatchers.Main) {
            showConnectionState(connector, podNumber, state)
        }
    }
}
