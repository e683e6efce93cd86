/*
 * Decodes raw bytes from the BLE device: scan records become battery level, session count and
 * running flag, and a 10-byte live characteristic becomes an OnlineFeature.
 */
package com.lordeza.pioneer.ble

import android.bluetooth.BluetoothGattCharacteristic
import com.lordeza.pioneer.model.OnlineFeature

object BleParser {

    data class ScanResult(val batteryLevel: Int,
                          val sessionCount: Int,
                          val isRunning: Boolean)

    fun parseScanRecord(bytes: ByteArray): ScanResult {
        /**
         * Finds the first pair of adjacent 0xAA bytes and takes the index of the second one; with
         * no such pair, an all-zero result is returned.
         */
        val flagStartPos = (1 until bytes.size).firstOrNull { (bytes[it] == 0xAA.toByte()) && bytes[it - 1] == 0xAA.toByte() }
                ?: return ScanResult(0, 0, false)

        // next byte is data length, skip that
        val pos = flagStartPos + 2
        /**
         * Returns the zero result unless the bytes at pos, pos+1 and pos+2 all exist.
         */
        if (pos + 2 >= bytes.size) return ScanResult(0, 0, false)
        val batteryLevel = bytes[pos].toInt()
        /**
         * The top bit of the second byte is the running flag, and its low 7 bits are the high byte
         * of the count: 0x81, 0x02 gives running with 1*256+2 = 258 sessions.
         */
        val runningStatus = (bytes[pos + 1].toInt() and 0x80) shr 7
        val sessionCount = ((bytes[pos + 1].toInt() and 0x7F) * 256 + (bytes[pos + 2].toInt() and 0xFF))
        return ScanResult(batteryLevel, sessionCount, runningStatus == 1)
    }

    fun parseOnlineFeature(characteristic: BluetoothGattCharacteristic): OnlineFeature? {
        // Any other length gives null.
        if (characteristic.value.size != 10) {
            return null
        }
        val optional = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
        // Bit 0x04 of the first byte marks whether rpPower is present.
        val hasRpPower = (optional and 0x04) == 0x04
        val cadence = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1) * 2
        // A raw value of 12 gives a step size of 1.5.
        val stepSize = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2) / 8f
        val rpPower = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3)
        val runningState = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4)
        val stanceLeftRight = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5) / 30f
        // Read as a signed 32-bit little-endian value from bytes 6 to 9, then divided by 100.
        val stanceTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 6) / 100f
        return OnlineFeature(optional, stanceLeftRight, rpPower, cadence, 0, stepSize, stanceTime, 0, 0, 0f, 0f, 0f, hasRpPower)
    }
}
