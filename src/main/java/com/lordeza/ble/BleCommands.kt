package com.lordeza.ble

/**
 * Object to hold all the BLE commands and ACK values. Used to write commands to the pod
 */
object BleCommands
{
    /**
     * Invalid Command
     *
     * Use this to denote a command we do not support yet, but may in the future
     */
    const val CMD_INVALID: Byte = 0x00

    /**
     * BLE Stop Algorithm
     *
     * Stops the algorithm from running once the pod is disconnected from power/USB
     *
     * ACK = #BLE_ACK_STOP_ALGO ALL OFF ON RESET/OFF POWER OFF/USB
     */
    const val CMD_STOP_ALGO = 0xB1.toByte()

    /**
     * Metrics Offline Data Deletion
     *
     * Delete offline data from metrics file system
     *
     * ACK = #BLE_COMMAND_METRICS_DELETE_FILE_ACK
     */
    const val CMD_DELETE_OFFLINE_DATA = 0x06.toByte()

    /**
     * Soft Reset
     *
     * Reset the pod, do not clear the flash to delete data
     */
    const val CMD_SOFT_RESET = 0xDE.toByte()

    /**
     * BLE Hard Reset
     *
     * Reset the pod and clear data from the flash (Useful for GPS/GLONASS embedded Lordeza devices)
     *
     * ACK = #BLE_ACK_HARD_RESET
     */
    const val CMD_HARD_RESET = 0xA7.toByte()

    /**
     * Sync Time
     *
     * Sync the POD time based on the Android time in UTC
     *
     * ACK = #BLE_ACK_SYNC_TIME
     */
    const val CMD_SYNC_TIME = 0x02.toByte()

    /**
     * Offline Data Read
     *
     * Get all the offline data from the flash memory of the pod
     *
     * ACK = #BLE_COMMAND_START_METRICS_OFFLINE_DATA
     */
    const val CMD_SYNC_GET_DATA_WITH_META_INFO_BLOCK = 0x04.toByte()
    // Same byte as ACK_CMD_POD_HEALTH_DATA and the first byte of CMD_POD_HEALTH_DATA.
    const val CMD_SYNC_GET_DATA_WITHOUT_META_INFO_BLOCK: Byte = 0x0D
    /**
     * Switch Walking/Running Mode
     *
     * Use this to force the pod in the walking or running mode
     *
     * ACK = #BLE_ACK_SWITCH_WALKING
     */
    const val CMD_SWITCH_WALKING = 0x12.toByte()

    /**
     * Set User Weight
     *
     * Set the user weight to be used in the calculations of the algorithm
     *
     * ACK = #BLE_ACK_SET_WEIGHT
     */
    const val CMD_SET_WEIGHT = 0x16.toByte()

    /**
     * Calculate Power Profile
     *
     * Switch between F-curve using default coefficient or load what's in the flash
     *
     * ACK = #BLE_ACK_SWITCH_ELE_POWER
     */
    const val CMD_SWITCH_ELE_POWER = 0x15.toByte()

    /**
     * Set User Height
     *
     * Set the user height into the POD
     * ACK = #BLE_ACK_SET_HEIGHT
     */
    const val CMD_SET_HEIGHT = 0x1f.toByte()

    // Sits next to ACK_BALANCE_METRICS (0x36) but is a separate value.
    const val ENCODED_ACK= 0x35.toByte()
    /**
     * Get Region
     *
     * Get all the information about the current active Footpath Region
     * This will return an ACK as well as a header
     */
    const val CMD_GET_REGION_INFO: Byte = 0x0E

    /**
     * Delete Region
     *
     * Delete a library from the flash memory of the pod
     */
    const val CMD_DELETE_REGION: Byte = 0x0F

    /**
     * Check Calibration
     *
     * Request the POD to start calibration on the LSM6 IMU. *MUST BE RUNNING* and request status update via notifications
     */
    val CMD_CHECK_CALIBRATION: ByteArray = byteArrayOf(0x3C, 0xC7.toByte())

    // Starts with 0x3D, the same byte as ACK_HEAD_ASSOCIATED_MAC_ADDRESS and CMD_INCLINE_REPORT.
    // The ByteArray constants in this object are single shared instances, so writing into one
    // changes it for every later use.
    val CMD_SEND_ASSOCIATED_MAC_ADDRESS: ByteArray = byteArrayOf(0x3D.toByte(), 0x22.toByte(), 0x22.toByte())

    // Starts with 0x3F, the same byte as ACK_HEAD_BLINK_ASSOCIATED_POD and
    // CMD_SEND_ASSOCIATED_POD_LIGHT.
    val ASSOCIATE_POD_DISCONNECTION: ByteArray = byteArrayOf(0x3F.toByte(), 0x09)

    // Starts with 0x3C, the same byte as CMD_CHECK_CALIBRATION_HEAD.
    val CMD_GET_ASSOCIATED_ADDRESS: ByteArray = byteArrayOf(0x3C.toByte(), 0x15.toByte())

    // This is CMD_SEND_POD_LIGHT with a 0x3F byte in front. Keep the trailing five bytes in step
    // with it.
    val CMD_SEND_ASSOCIATED_POD_LIGHT: ByteArray = byteArrayOf(0x3F.toByte(), 0xBB.toByte(), 0xF0.toByte(), 0xFF.toByte(), 0x0F.toByte(), 0xFF.toByte())

    val CMD_SEND_POD_LIGHT: ByteArray = byteArrayOf(0xBB.toByte(), 0xF0.toByte(), 0xFF.toByte(), 0x0F.toByte(), 0xFF.toByte())

    // First byte of both CMD_CHECK_CALIBRATION and CMD_GET_ASSOCIATED_ADDRESS, so this byte alone
    // does not tell the two apart.
    const val CMD_CHECK_CALIBRATION_HEAD = 0x3C.toByte()

    /**
     * Reset Calibration
     *
     * Request the POD to reset calibration on the LSM6 IMU. After this the POD *MUST BE RESET*
     */
    val CMD_RESET_CALIBRATION: ByteArray = byteArrayOf(0x5A.toByte(), 0xC7.toByte())

    // Shares the 0x3D first byte with CMD_SEND_ASSOCIATED_MAC_ADDRESS and the 0xC7 last byte with
    // the calibration commands.
    val CMD_INCLINE_REPORT: ByteArray = byteArrayOf(0x3D.toByte(), 0x00.toByte(), 0xC7.toByte())

    const val CMD_OTA = 0x67.toByte()

    /**
     * ACK Balance metrics
     */
    const val ACK_BALANCE_METRICS: Byte = 0x36.toByte()

    /**
     * NAK Header
     */
    const val NAK_HEADER: Byte = 0x00

    // Three bytes whose first, 0x0D, equals ACK_CMD_POD_HEALTH_DATA and
    // CMD_SYNC_GET_DATA_WITHOUT_META_INFO_BLOCK.
    val CMD_POD_HEALTH_DATA: ByteArray = byteArrayOf(0x0D.toByte(), 0x01.toByte(), 0x02.toByte())

    val ACK_CMD_POD_HEALTH_DATA: Byte = 0x0D.toByte()

    val CMD_REGION_INFO_FOOTPATH_DATA: ByteArray = byteArrayOf(0x03, 0x02)

    // Starts with 0x5A, like CMD_RESET_CALIBRATION.
    val CMD_ERASE_FOOTPATH_DATA: ByteArray = byteArrayOf(0x5A.toByte() ,0xF7.toByte())

    // Held as a String, unlike the byte constants in this object.
    const val CLEAR_ASSOCIATION_MAC_ADDRESS: String = "00"

    val ACK_HEAD_ASSOCIATED_MAC_ADDRESS = 0x3D.toByte()

    val ACK_HEAD_BLINK_ASSOCIATED_POD = 0x3F.toByte()


    // !!! ACKS !!!

    /**
     * ACK sync time
     *
     * See status within ACK payload
     */
    const val ACK_SYNC_TIME: Byte = 0x02

    /**
     * ACK offline data erase
     *
     * See status within ACK payload
     */
    const val ACK_ERASE_OFFLINE_DATA: Byte = 0x06

    /**
     * ACK walking
     *
     * See status within ACK payload
     */
    const val ACK_SWITCH_WALKING: Byte = 0x12

    /**
     * ACK Set Weight
     *
     * See status within ACK payload
     */
    const val ACK_SET_WEIGHT: Byte = 0x16

    /**
     * ACK stop algorithm
     */
    const val ACK_STOP_ALGO: Byte = 0xB1.toByte()

    /**
     * ACK calculate power profile
     *
     * See status within ACK payload
     */
    const val ACK_SWITCH_ELE_POWER: Byte = 0x15

    /**
     * ACK sync offline data
     *
     * See status within ACK payload
     */
    const val ACK_SYNC_OFFLINE_DATA: Byte = 0x04

    /**
     * ACK soft reset
     */
    const val ACK_SOFT_RESET: Byte = 0xDE.toByte()

    /**
     * ACK hard reset
     */
    const val ACK_HARD_RESET: Byte = 0xA7.toByte()

    /**
     * ACK Set Height
     *
     * See status within ACK payload
     */
    const val ACK_SET_HEIGHT: Byte = 0x1F

    /**
     * ACK run form
     */
    const val ACK_RUN_FORM: Byte = 0x32
}
