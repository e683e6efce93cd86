/*
 * Lists the categories used to tag log entries: commands and their replies, sensor data, device
 * info, queue handling, connection changes and scanning.
 */
package com.lordeza.ble

enum class LogType {
    SENT_COMMAND,
    ACK,
    ACK_UNKNOWN_COMMAND,
    SPEED_AND_CADENCE,
    MESSAGES,
    NAK,
    POWER,
    PROCESS_COMMANDS_QUEUE,
    OFFLINE_FEATURE,
    FIRMWARE_VERSION,
    MODEL_NUMBER,
    SOFTWARE_REVISION,
    BATTERY_LEVEL,
    UNKNOWN_UNUSED_CHARACTERISTIC,
    CLEAR_COMMAND_QUEUE,
    CONNECTION_STATE_CHANGE,
    SCANNER,
    PROGRESS_DATA,
}
