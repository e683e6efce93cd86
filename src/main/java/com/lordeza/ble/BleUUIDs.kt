/*
 * Holds the fixed UUIDs for finding GATT services and characteristics on the peripheral, and for
 * turning on notifications through the CCC descriptor. The four vendor services use full 128-bit
 * UUIDs, and each of their characteristics differs from its parent service only in the first
 * group. The standard services and characteristics put 16-bit assigned numbers inside the shared
 * Bluetooth base UUID, 0000xxxx-0000-1000-8000-00805f9b34fb.
 */
package com.lordeza.ble

import java.util.UUID

object BleUUIDs {
    // Client Characteristic Configuration (CCC) - provides access to Generic Attribute notify / indicate values
    val CLIENT_CHARACTERISTIC_CONFIG: UUID =
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    // Offline feature service
    val OFFLINE_FEATURE_SERVICE: UUID = UUID.fromString("3FE7AA12-44E3-CDB5-FC08-7DB6A30B0131")

    // Debug service
    val DEBUG_SERVICE: UUID = UUID.fromString("048BAADB-B8AF-A553-CE10-B32C5BA04803")

    // Command service
    val COMMAND_SERVICE: UUID = UUID.fromString("7E78AA18-72CD-D3B8-A81F-5B7E589BEA0F")

    // Raw data service
    val RAW_DATA_SERVICE: UUID = UUID.fromString("BA3FAA21-0EDB-8404-BCFA-654381C07A1E")

    /**
     * Letter case in these strings does not matter because UUID.fromString reads hex digits in
     * either case, so equality checks against UUIDs reported by the stack still match.
     */
    val SPD_CADENCE_SERVICE: UUID = UUID.fromString("00001814-0000-1000-8000-00805f9b34fb")
    val POWER_SERVICE: UUID = UUID.fromString("00001818-0000-1000-8000-00805f9b34fb")
    val HEART_RATE_SERVICE: UUID = UUID.fromString("0000180D-0000-1000-8000-00805f9b34fb")

    val DEVICE_INFO_SERVICE: UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb")
    val BATTERY_SERVICE: UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb")

    // Custom characteristics
    val OFFLINE_FEATURE_CHAR: UUID = UUID.fromString("3FE7AA13-44E3-CDB5-FC08-7DB6A30B0131")
    /**
     * Same as DEBUG_SERVICE except that the first group ends in DE rather than DB.
     */
    val DEBUG_CHAR: UUID = UUID.fromString("048BAADE-B8AF-A553-CE10-B32C5BA04803")
    /**
     * Reads and writes use separate characteristics, AA19 and AA20, which follow COMMAND_SERVICE's
     * AA18 in the first group.
     */
    val COMMAND_READ_CHAR: UUID = UUID.fromString("7E78AA19-72CD-D3B8-A81F-5B7E589BEA0F")
    val COMMAND_WRITE_CHAR: UUID = UUID.fromString("7E78AA20-72CD-D3B8-A81F-5B7E589BEA0F")

    /**
     * Same as RAW_DATA_SERVICE with the first group raised from AA21 to AA22.
     */
    val RAW_DATA_CHAR: UUID = UUID.fromString("BA3FAA22-0EDB-8404-BCFA-654381C07A1E")

    val SPD_CADENCE_CHAR: UUID = UUID.fromString("00002a53-0000-1000-8000-00805f9b34fb")
    val POWER_CHAR: UUID = UUID.fromString("00002a63-0000-1000-8000-00805f9b34fb")
    val HEART_RATE_CHAR: UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")

    val MANUFACTURE_NAME_CHAR: UUID = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb")
    val MODEL_NUMBER_CHAR: UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb")
    val FIRMWARE_VERSION_CHAR: UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")
    val SOFTWARE_REVISION_CHAR: UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb")

    val BATTERY_LEVEL_CHAR: UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")
}
