/*
 * Turns a pod's connection state into its connect button label and the send-command view's enabled
 * flag. A disconnect also clears the view model's pod to connect, and a connect asks the connector
 * for device info.
 */
package com.lordeza.pioneer.podplayground

import com.lordeza.ble.ConnectionState
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.extensions.doNothing

internal fun PodPlaygroundFragment.showConnectionState(
    connector: SingleIndependentBleConnector,
    podNumber: Int,
    state: ConnectionState?
) {
    // A null state falls to else and leaves the UI unchanged.
    when (state) {
        ConnectionState.DISCONNECTED -> {
            // podNumber is zero-based, so pod 0 is labelled P 1.
            getConnectedPodButton(podNumber)?.text = "Con P ${podNumber + 1}"
            viewModel.podToConnect.value = null
            fragmentPlaygroundBinding.sndCommandTextView.isEnabled = false
        }

        ConnectionState.CONNECTING -> {
            getConnectedPodButton(podNumber)?.text = "Cnting P.${podNumber + 1}.."
            fragmentPlaygroundBinding.sndCommandTextView.isEnabled = false
        }

        ConnectionState.CONNECTED -> {
            getConnectedPodButton(podNumber)?.text = "Discn P.${podNumber + 1}"
            fragmentPlaygroundBinding.sndCommandTextView.isEnabled = true
            // Device info is requested each time a CONNECTED state arrives.
            connector.readDeviceInfo()
        }

        else -> doNothing()
    }
}
