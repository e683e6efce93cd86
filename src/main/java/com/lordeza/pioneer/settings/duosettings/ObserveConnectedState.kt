/*
 * Logs every connection-state emission for the given pod and asks the connector to read device
 * info on each CONNECTED emission; collect keeps the caller suspended while the flow lasts.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.ble.ConnectionState
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.observeConnectedState(
    simpleBleConnector: SingleIndependentBleConnector,
    pod: LordezaPod
) {
    simpleBleConnector.connectedState.collect { connectedState ->
        logd(this, "Logger Device ${pod.deviceId}: " + "CONNECTION STATE: $connectedState")
        if (connectedState == ConnectionState.CONNECTED) {
            simpleBleConnector.readDeviceInfo()
        }
    }
}
