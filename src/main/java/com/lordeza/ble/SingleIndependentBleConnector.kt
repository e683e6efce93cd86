package com.lordeza.ble

/**
 * A [BleManager] bound to a fixed address and a changeable pod number.
 * */
class SingleIndependentBleConnector(
    override val desiredAddress: String,
    override var desiredPodNumberToUse: Int
) : BleManager() {
    // Association-check hooks, set by the duo pod settings screen for this pod.
    var onAssociationCheckSuccessCallback: (() -> Unit)? = null
    var onWrongAssociationCallback: ((String) -> Unit)? = null
    var onAssociationCheckFailureCallback: (() -> Unit)? = null
    var disconnectWhileAlreadyAssociated = false
}
