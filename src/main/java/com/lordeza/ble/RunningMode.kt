/*
 * Ties each mode to one byte; the byte -1 is 0xFF unsigned.
 */
package com.lordeza.ble

enum class RunningMode(val initCommand: Byte) {
    INDOOR(0),
    OUTDOOR(1),
    TREADMILL(2),
    COMMIT_CALIBRATION(-1)
}
