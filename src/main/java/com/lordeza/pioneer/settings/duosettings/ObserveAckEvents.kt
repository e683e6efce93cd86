/*
 * Checks and repairs pod associations using the acknowledgements from one BLE connector, and logs
 * each ACK as hex. The view model's isDisconnectingPods flag selects the behaviour. Outside a
 * disconnect run, an associated-address reply is compared with the expected paired address, and a
 * mismatch or short data leads to fragment.reAssociatePod. During a disconnect run, an
 * associated-MAC ACK marks the pod as disassociated.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.ble.BleCommands
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.ble.toHexString
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.observeAckEvents(
    simpleBleConnector: SingleIndependentBleConnector,
    fragment: DuoPodSettingsFragment,
    podNumber: Int
) {
    simpleBleConnector.onAckReceived.collect { ackEvent ->
        val fbCmd = ackEvent?.cmd
        val fbCmdStr = ackEvent?.cmd?.toHexString()
        val fbDataStr = ackEvent?.data?.toHexString()
        logd(this, "ACK: $fbCmdStr = $fbDataStr")
        when (fbCmd) {
            BleCommands.CMD_GET_ASSOCIATED_ADDRESS.first() -> {
                if (!fragment.viewModel.isDisconnectingPods) {
                    var shouldBeAssociatedPodId = LordezaPod.getSecondPairedDeviceAddress()
                    val shouldBeAssociatedPod1Id = LordezaPod.getFirstPairedDeviceAddress()
                    // If either paired address is unknown, this ACK is skipped without
                    // re-association, and collecting goes on.
                    if (shouldBeAssociatedPodId == null || shouldBeAssociatedPod1Id == null) return@collect
                    if (podNumber != 0) {
                        // Any pod other than pod 0 is expected to hold the first paired address
                        shouldBeAssociatedPodId = shouldBeAssociatedPod1Id
                    }
                    // fbCmd is null whenever ackEvent is null, so reaching this branch means the
                    // event is non-null.
                    if (ackEvent!!.data.size >= 13) {
                        // The associated address sits in bytes 7..12, least significant byte first
                        val currentAssociatedPodIdBytes = ackEvent.data.copyOfRange(7, 13)
                        // Example: if bytes 7..12 are 11 22 33 44 55 66, the result is
                        // 66:55:44:33:22:11 in uppercase two-digit hex, ready for string
                        // comparison with the paired address.
                        val currentAssociatedPodId = currentAssociatedPodIdBytes
                            .map { "%02X".format(it) }
                            .reversed().joinToString(":")
                        if (currentAssociatedPodId != shouldBeAssociatedPodId) {
                            logd(
                                this, "AssociationCheck: Broken association on pod $podNumber!" +
                                        " currentAssociatedPod: " + currentAssociatedPodId +
                                        " shouldBeAssociatedPodId: $shouldBeAssociatedPodId!"
                            )
                            fragment.reAssociatePod(podNumber, shouldBeAssociatedPodId)
                        } else {
                            logd(
                                this, "AssociationCheck: Association on Pod $podNumber is Correct"
                            )
                        }
                    } else {
                        // Data shorter than 13 bytes cannot hold the address, so the pod is
                        // re-associated without any comparison.
                        fragment.reAssociatePod(podNumber, shouldBeAssociatedPodId)
                    }
                }
            }
            BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS -> {
                // This ACK counts as a successful disassociation only during a disconnect run; at
                // other times it is only logged.
                if (fragment.viewModel.isDisconnectingPods) {
                    logd(this, "Disassociated by duo connection $podNumber")
                    fragment.markPodAsSuccessfullyDisassociated(podNumber)
                } else {
                    logd(this, "AssociationCheck: AssociatedBack pod $podNumber!")
                }
            }
            else -> doNothing()
        }
    }
}
