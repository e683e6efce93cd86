/*
 * Wraps the entry list and the selected log types in new logger data.
 */
package com.lordeza.pioneer.podplayground

import com.lordeza.ble.LogType

open class LoggerDataCombiner {
    suspend fun combine(list: List<PlaygroundText>, set: Set<LogType>): LoggerData {
        return LoggerData(list, set)
    }
}
