/*
 * Drives the pod disconnect sequence from GATT broadcasts. While the view model reports pods being
 * disconnected, a connect event clears the pod association and a disconnect event reconnects to
 * pod 1. Outside that flag, both broadcasts are ignored.
 */
package com.lordeza.pioneer.settings.duosettings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lordeza.ble.BleManager

// Reacts to GATT connection changes while the pods are being disconnected
internal class DuoPodGattUpdateReceiver(private val fragment: DuoPodSettingsFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == BleManager.getInstance().actionGattConnected) {
            if (fragment.viewModel.isDisconnectingPods) {
                BleManager.getInstance().clearPodAssociation()
            }
        } else if (action == BleManager.getInstance().actionGattDisconnected) {
            if (fragment.viewModel.isDisconnectingPods) {
                // The pod number must be set before connect() is called so that this attempt uses
                // pod 1.
                BleManager.getInstance().desiredPodNumberToUse = 1
                BleManager.getInstance().connect()
            }
        }
    }
}
