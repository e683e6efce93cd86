package com.lordeza.ble

/**
 * A [BleManager] bound to a fixed address and a changeable pod number.
 * */
class SingleIndependentBleConnector(
    override val desiredAddress: String,
    override var desiredPodNumberToUse: Int
) : BleManager()
