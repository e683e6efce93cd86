/*
 * Returns a copy of the logger data with only the filter text replaced.
 */
package com.lordeza.pioneer.podplayground

open class FilterTextUpdater {
    suspend fun update(data: LoggerData, s: String): LoggerData {
        return data.copy(filterText = s)
    }
}
