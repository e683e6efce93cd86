/*
 * Decodes raw pod bytes into plain values: advertising data from a scan into ScanResult, and an
 * older pod's speed and cadence characteristic into an OnlineFeature. Both read fixed byte
 * positions, and each returns a default result, zeros or null, when its marker or expected length
 * is missing.
 */
package com.lordeza.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

object BleParser {

    data class ScanResult(
        val batteryLevel: Int,
        val sessionCount: Int,
        val isRunning: Boolean,
        val hasFootpath: Boolean,
        val ant0: Byte,
        val ant1: Byte,
        val weight: Int,
    )

    /**
     * Scans for the first pair of consecutive 0xAA bytes and reads the fields that follow it at
     * fixed positions, as the layout comment below lists.
     */
    fun parseScanRecord(
        bytes: ByteArray,
    ): ScanResult {
        var startIdx = -1

        // Find the index right after the first 0xAA 0xAA marker
        for (index in 1 until bytes.size) {
            if (bytes[index] == 0xAA.toByte() && bytes[index - 1] == 0xAA.toByte()) {
                startIdx = index + 1
                break
            }
        }

        /**
         * No marker gives zeros and a weight of -1, a value the parsed path cannot produce since
         * it masks weight to 0..255.
         */
        if (startIdx == -1) {
            return ScanResult(
                batteryLevel = 0,
                sessionCount = 0,
                isRunning = false,
                hasFootpath = false,
                ant0 = 0,
                ant1 = 0,
                weight = -1
            )
        }
        // ANT[1] - 1B
        // Battery - 1B
        // running flag (0x80), footpath flag (0x40) and high 4 bits of the session count - 1B
        // low 8 bits of the session count - 1B
        // weight - 1B
        // ANT[0] - 1B, if present

        var batteryLevel = bytes[startIdx + 1].toInt()
        /**
         * Example: flag byte 0xC3 followed by 0x10 gives isRunning true (0x80), hasFootpath true
         * (0x40) and sessionCount 3 * 256 + 16 = 784.
         */
        var isRunning = bytes[startIdx + 2].toInt() and 0x80 shr 7 == 1
        var sessionCount = (bytes[startIdx + 2].toInt() and 0x0F) * 256 + (bytes[startIdx + 3].toInt() and 0xff)
        /**
         * The mask 0xff stops sign extension, so a byte of 0x80 or more stays positive.
         */
        var weight = bytes[startIdx + 4].toInt() and 0xff
        var hasFootpath = bytes[startIdx + 2].toInt() and 0x40 != 0
        var ant1 = bytes[startIdx]
        var ant0 = 0.toByte()
        /**
         * The sixth byte after the marker is optional; without it ant0 stays 0.
         */
        if(bytes.lastIndex >= startIdx + 5){
            ant0 = bytes[startIdx + 5]
        }

        Log.d("BLEPARSER", "BLEPARSER: weight = $weight")
        Log.d("BLEPARSER", "BLEPARSER: batteryLevel = $batteryLevel")
        Log.d("BLEPARSER", "BLEPARSER: isRunning = $isRunning")
        Log.d("BLEPARSER", "BLEPARSER: sessionCnt = $sessionCount")
        Log.d("BLEPARSER", "BLEPARSER: hasFootpath = $hasFootpath")
        Log.d("BLEPARSER", "BLEPARSER: ANT[0] = $ant0 - ${ant0.toHexString()} ANT[1] = $ant1 - ${ant1.toHexString()}")

        return ScanResult(
            batteryLevel = batteryLevel,
            sessionCount = sessionCount,
            isRunning = isRunning,
            hasFootpath = hasFootpath,
            ant0 = ant0,
            ant1 = ant1,
            weight = weight
        )


    }

    fun parseOnlineFeature(
        characteristic: BluetoothGattCharacteristic,
    ):OnlineFeature? {
        // Any length other than exactly 10 bytes gives null, which distribute passes on inside the
        // OnlineRunningEvent.
        if (characteristic.value == null || characteristic.value.size != 10) {
            return null
        }

        var metricsBits = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)

        // toe or heel is set on when the 0x04 bit is set in the metricsBits field
        val toeOn = (metricsBits and 0x04) == 0x04


        var cadence = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1) * 2
        val lengths = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2) / 8.0f
        var power = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3)
        var pedalTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4)
        var speed = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5) / 30.0f

        var temperature = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 6) / 100.0f

        // Arguments are positional; flags, cadence, speed, toe flag and temperature carry parsed
        // values and the rest are zero or null. Examples: cadence byte 85 doubled gives 170, speed
        // byte 90 /30 gives 3.0, temperature 2345 /100 gives 23.45 and is passed truncated as 23.
        return OnlineFeature(
            metricsBits,
            0.0f,
            cadence,
            0,
            0,
            0.0f,
            0.0f,
            0,
            0,
            speed,
            0.0f,
            0.0f,
            toeOn,
            temperature.toInt(),
            0,
            null,
        )
    }


}
