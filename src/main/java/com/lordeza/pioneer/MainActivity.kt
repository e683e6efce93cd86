package com.lordeza.pioneer

import androidx.appcompat.app.AppCompatActivity
import com.lordeza.ble.BleCommands
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.ble.toHexString
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), CompanionDeviceManagingActivity {

    private suspend fun observeConnectionState(scope: CoroutineScope, pod: LordezaPod, simpleBleConnector: SingleIndependentBleConnector) {
        simpleBleConnector.connectedState.collect {
            logd(scope, "BLEAckLogger: Logger Device ${pod.deviceId}: CONNECTION STATE: $it")
        }
    }

    /**
     * Tracks acks per pod in the pending sets, checks or repairs the pod's association, and closes
     * the GATT connection once that pod has nothing left to wait for.
     */
    private suspend fun observeAcks(
        scope: CoroutineScope,
        pod: LordezaPod,
        checkAssociation: PodAssociationCheck?,
        podNumber: Int,
        simpleBleConnector: SingleIndependentBleConnector
    ) {
        simpleBleConnector.onAckReceived.collect {
            logd(scope, "BLEAckLogger Device ${pod.deviceId}: onAckReceived ${it?.cmd?.toHexString()} - ${it?.data?.toHexString()}")
            when {
                it?.cmd == BleCommands.CMD_GET_ASSOCIATED_ADDRESS.first() -> {
                    // Each pod is expected to hold the other pod's address, so pod 0 is checked
                    // against secondPairedDeviceAddress and pod 1 against
                    // firstPairedDeviceAddress.
                    val firstId = LordezaPod.secondPairedDeviceAddress
                    val secondId = LordezaPod.firstPairedDeviceAddress

                    // In single mode, a non-zero associated address or a reply shorter than 13
                    // bytes leads to clearing the association instead of comparing addresses.
                    if (secondId != null && checkAssociation == PodAssociationCheck.SINGLE_MODE) {
                        if (it.data.size >= 13) {
                            // An all-zero address means the pod has no association
                            val inactiveState = it.data.copyOfRange(7, 13).find { b -> b != 0x00.toByte() }
                            if (inactiveState == null) {
                                logd(scope, "AssociationCheckMainActivity: All fine")
                                firstLordeza?.closeGatt()
                                return@collect
                            }
                        }

                        // Swapping the query for the clear ack keeps the pending set non-empty, so
                        // the GATT stays open until the clear is acknowledged.
                        firstLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                        firstLordezaAckNeededBeforeDisconnecting.add(BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS)

                        logd(scope, "AssociationCheckMainActivity: Sending pod to become single Pod on pod $podNumber")
                        firstLordeza?.clearPodAssociation()
                        return@collect
                    }

                    val result = if (podNumber == 0) firstId else secondId

                    if (firstId != null && secondId != null) {
                        try {
                            if (it.data.size >= 13) {
                                // Bytes 7..12 hold the associated MAC address in reverse order
                                val currentAssociatedAddress = it.data.copyOfRange(7, 13).map { byte ->
                                    String.format("%02X", byte)
                                }.reversed().joinToString(":")

                                // Matching is exact text, e.g. bytes 7..12 = 01 02 03 04 05 0A
                                // give "0A:05:04:03:02:01", so the stored address must use
                                // upper-case hex and colons.
                                if (currentAssociatedAddress == result) {
                                    logd(scope, "AssociationCheckMainActivity: Association on Pod $podNumber is Correct")

                                    when (simpleBleConnector.desiredPodNumberToUse) {
                                        0 -> firstLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                                        1 -> secondLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                                        else -> doNothing()
                                    }
                                } else {
                                    logd(
                                        scope,
                                        "AssociationCheckMainActivity: Broken association on pod $podNumber! currentAssociatedPod: $currentAssociatedAddress shouldBeAssociatedPodId: $result!"
                                    )
                                    when (simpleBleConnector.desiredPodNumberToUse) {
                                        0 -> {
                                            // The add comes before the remove so the pending set
                                            // is never empty in between and the connection stays
                                            // open for the re-association ack.
                                            firstLordezaAckNeededBeforeDisconnecting.add(BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS)
                                            firstLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                                        }
                                        1 -> {
                                            secondLordezaAckNeededBeforeDisconnecting.add(BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS)
                                            secondLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                                        }
                                        else -> doNothing()
                                    }
                                    reAssociatePod(podNumber, result)
                                }
                            } else {
                                // A reply too short to hold an address counts as a broken
                                // association.
                                reAssociatePod(podNumber, result)
                            }
                        } catch (e: Exception) {
                            logd(scope, "Exeption re-associating pods")
                        }
                    }
                }
                // This is the ack for a re-association or clear; the GATT closes only once no
                // other acks are still pending.
                it?.cmd == BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS -> when (checkAssociation) {
                    null -> doNothing()
                    PodAssociationCheck.DUO_ASSOCIATION -> {
                        if (simpleBleConnector.desiredPodNumberToUse == 0) {
                            firstLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                            if (firstLordezaAckNeededBeforeDisconnecting.isEmpty()) firstLordeza?.closeGatt()
                        }
                        if (simpleBleConnector.desiredPodNumberToUse == 1) {
                            secondLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                            if (secondLordezaAckNeededBeforeDisconnecting.isEmpty()) secondLordeza?.closeGatt()
                        }

                        logd(scope, "AssociationCheckMainActivity: AssociatedBack pod $podNumber!")
                        // Launched separately so the ack collector is not suspended by the
                        // follow-up work.
                        scope.launch {
                            notifyAssociatedBack()
                        }
                    }
                    PodAssociationCheck.SINGLE_MODE -> {
                        firstLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                        if (firstLordezaAckNeededBeforeDisconnecting.isEmpty()) firstLordeza?.closeGatt()
                        logd(scope, "AssociationCheckMainActivity: Set as single pod $podNumber!")
                        scope.launch {
                            setPodAsSingle(podNumber)
                        }
                    }
                }
                else -> {
                    if (simpleBleConnector.desiredPodNumberToUse == 0) {
                        it?.cmd?.let { cmd -> firstLordezaAckNeededBeforeDisconnecting.remove(cmd) }
                        // After the last pending ack, the association query is queued and its
                        // command is added to the set, so the close below is skipped until that
                        // reply arrives.
                        if (firstLordezaAckNeededBeforeDisconnecting.isEmpty() && checkAssociation != null) {
                            firstLordezaAckNeededBeforeDisconnecting.add(BleCommands.CMD_GET_ASSOCIATED_ADDRESS.first())
                            simpleBleConnector.getAssociatedAddress()
                        }
                        if (firstLordezaAckNeededBeforeDisconnecting.isEmpty()) {
                            firstLordeza?.closeGatt()
                        }
                    }

                    if (simpleBleConnector.desiredPodNumberToUse == 1) {
                        it?.cmd?.let { cmd -> secondLordezaAckNeededBeforeDisconnecting.remove(cmd) }

                        if (firstLordezaAckNeededBeforeDisconnecting.isEmpty() && checkAssociation == PodAssociationCheck.DUO_ASSOCIATION) {
                            firstLordezaAckNeededBeforeDisconnecting.add(BleCommands.CMD_GET_ASSOCIATED_ADDRESS.first())
                            simpleBleConnector.getAssociatedAddress()
                        }

                        if (secondLordezaAckNeededBeforeDisconnecting.isEmpty()) {
                            secondLordeza?.closeGatt()
                        }
                    }
                }
            }
        }
    }

    /**
     * Pod 0 gets the duo check when asked for, otherwise the single-mode check if its firmware
     * supports duo pods, otherwise no association check.
     */
    private fun syncPodOnStartUp(pod: LordezaPod?, checkAssociation: Boolean) {
        if (pod != null) {
            firstLordeza = connectToPod(pod, 0, when {
                checkAssociation -> PodAssociationCheck.DUO_ASSOCIATION
                pod.versionIsGreaterOrEqualToDuoPodEnabled() -> PodAssociationCheck.SINGLE_MODE
                else -> null
            })
        }
    }
}
