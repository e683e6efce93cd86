/*
 * Returns a copy of the logger data with only the show-time flag replaced.
 */
package com.lordeza.pioneer.podplayground

open class ShowTimeUpdater {
    suspend fun update(data: LoggerData, b: Boolean): LoggerData {
        return data.copy(showTime = b)
    }
}
