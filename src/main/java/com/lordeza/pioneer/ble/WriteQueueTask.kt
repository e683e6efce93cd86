/*
 * Sends one queued data chunk per run as a write without response on the command characteristic,
 * and marks a write as in progress. onCharacteristicWrite clears the mark and reposts this task 50
 * ms later, until the queue is empty.
 */
package com.lordeza.pioneer.ble

import android.bluetooth.BluetoothGattCharacteristic
import com.lordeza.pioneer.ble.BleManager.mBluetoothGatt
import com.lordeza.pioneer.ble.BleManager.mCommandWriter
import com.lordeza.pioneer.ble.BleManager.mIsWritingData
import com.lordeza.pioneer.ble.BleManager.mWriteDataQueue

internal object WriteQueueTask : Runnable {
    override fun run() {
        if (mWriteDataQueue.size > 0) {
            val bytes = mWriteDataQueue.removeAt(0)
            val writer = mCommandWriter!!
            writer.value = bytes
            writer.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            mBluetoothGatt?.writeCharacteristic(mCommandWriter)
            mIsWritingData = true
        }
    }

}
