/*
 * Keeps one pod's record and connection state in step with the device info its BLE connector
 * reports. Each non-null event from onDeviceInfoEvent overwrites the model, software and firmware
 * fields of the shared LordezaPod slot chosen by podNumber, and saves the result through the view
 * model. It then marks that pod's entry in scannerConnectionState as ready for commands. Unless
 * pods are being disconnected, it finally asks the connector for the associated address. run
 * suspends for as long as the flow is being collected.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class DeviceInfoWatcher(
    private val connector: SingleIndependentBleConnector,
    private val pod: LordezaPod,
    private val podNumber: Int,
    private val fragment: DuoPodSettingsFragment
) {
    suspend fun run(
        scope: CoroutineScope
    ) {
        connector.onDeviceInfoEvent.collect {
            logd(
                scope,
                "Logger Device ${pod.deviceId}: Device Info STATE: ${App.instance.gson.toJson(it)}"
            )

            // A null event is logged but leaves the pod record and connection state untouched.
            if (it == null) {
                // exit for null event
                return@collect
            }

            // Only 0 and 1 map to a slot; any other podNumber, or an empty slot, gives null and
            // nothing is saved.
            val pairedDeviceToUpdate = when (podNumber) {
                0 -> LordezaPod.firstLordeza?.copy(deviceModel = it.modelNumber,
                    deviceSwRev = it.swRevision,
                    deviceFwRev = it.fwVersion)?.also {
                    LordezaPod.firstLordeza = it
                }

                1 -> LordezaPod.secondLordeza?.copy(deviceModel = it.modelNumber,
                    deviceSwRev = it.swRevision,
                    deviceFwRev = it.fwVersion)?.also {
                    LordezaPod.secondLordeza = it
                }

                else -> null
            }

            pairedDeviceToUpdate?.also {
                // The save runs in its own IO coroutine, so the state update below can happen
                // before it finishes.
                scope.launch(Dispatchers.IO) {
                    fragment.viewModel.upsertPod(it)
                }
            }

            // Device info has arrived, so this pod is ready to take commands; mark it as such
            val currentScannerConnectionState = fragment.viewModel.scannerConnectionState.value
            logd(scope, "Connection state CONNECTED_AND_AVAILABLE_FOR_COMMANDS on pod: $podNumber")

            // A new list is assigned rather than edited in place, so collectors see the change;
            // for example, [A, B] with podNumber 1 becomes [A,
            // CONNECTED_AND_AVAILABLE_FOR_COMMANDS].
            fragment.viewModel.scannerConnectionState.value =
                currentScannerConnectionState.mapIndexed { index, state ->
                    if (index == podNumber) PodConnectionState.CONNECTED_AND_AVAILABLE_FOR_COMMANDS else state
                }

            if (!fragment.viewModel.isDisconnectingPods) {
                // Request the associated address from this pod
                logd(scope, "AssociationCheck: getting associated address from: $podNumber")
                connector.getAssociatedAddress()
            }
        }
    }
}
