package com.lordeza.pioneer.ble

/**
 * An enum for the different applicable types of logged events.
 * */

enum class LogFileEvent {
    BLUETOOTH,
    INFO,
    ALARM_TRIGGER_RECEIVER,
    FOOTPATH_AUTO_SYNC_SERVICE,
    FOOTPATH_AUTO_SYNC_SCHEDULING_TIME,
    FOOTPATH_AUTO_SYNC_STEP,
    RUN_RECORDING,
    UPLOADING_RUN,
    UPLOADING_FOOTPATH
}
