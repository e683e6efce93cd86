/*
 * Info, debug and error logging sink, each call optionally tagged by LogType.
 */
package com.lordeza.ble

interface BleLogger
{
    fun logi(stringToLog: String?, logType : LogType? = null)
    fun logd(stringToLog: String?, logType : LogType? = null)
    fun loge(stringToLog: String?, logType : LogType? = null)
}
