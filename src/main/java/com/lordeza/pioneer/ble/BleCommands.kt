/*
 * Holds the one-byte opcodes sent to the BLE device and the acknowledgement codes it returns; each
 * ACK that has a matching CMD uses the same byte.
 */
package com.lordeza.pioneer.ble

object BleCommands {
    /**
     * Zero is reserved to mean no valid command.
     */
    const val CMD_INVALID: Byte = 0x00

    const val ACK_SYNC_TIME: Byte = 0x02
    const val CMD_SYNC_TIME: Byte = 0x02
    const val ACK_SWITCH_WALKING: Byte = 0x12
    const val CMD_SWITCH_WALKING: Byte = 0x12
    const val ACK_SWITCH_ELE_POWER: Byte = 0x15
    const val CMD_SWITCH_ELE_POWER: Byte = 0x15
    const val ACK_SET_WEIGHT: Byte = 0x16
    const val CMD_SET_WEIGHT : Byte = 0x16
    const val ACK_SYNC_OFFLINE_DATA: Byte = 0x04
    const val CMD_SYNC_OFFLINE_DATA : Byte = 0x04
    const val ACK_ERASE_OFFLINE_DATA: Byte = 0x06
    const val CMD_ERASE_OFFLINE_DATA : Byte = 0x06
    const val ACK_RUN_FORM: Byte = 0x32
    const val ACK_SET_HEIGHT: Byte = 0x1F
    /**
     * Values above 0x7F need toByte() because Kotlin's Byte is signed, so 0xB1 is stored as -79.
     */
    const val ACK_STOP_ALGO: Byte = 0xB1.toByte()
    const val ACK_SOFT_RESET: Byte = 0xDE.toByte()
    const val CMD_SOFT_RESET : Byte = 0xDE.toByte()
    const val ACK_HARD_RESET: Byte = 0xA7.toByte()
    const val CMD_HARD_RESET : Byte = 0xA7.toByte()
    const val CMD_SET_HEIGHT : Byte = 0x1F
    const val CMD_STOP_ALGO : Byte = 0xB1.toByte()
    const val CMD_OTA : Byte = 0x67
}
