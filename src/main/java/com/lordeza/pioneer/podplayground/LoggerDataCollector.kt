/*
 * Turns combined logger data into the rows the log list shows. Each entry is kept only if its type
 * passes the type filter and its text passes the text filter. Kept entries optionally get a
 * type-name prefix and a time prefix. The rows are then submitted to the adapter on the main
 * thread.
 */
package com.lordeza.pioneer.podplayground

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoggerDataCollector(private val fragment: PodPlaygroundFragment) {
    suspend fun collect(data: LoggerData) {
        // skip updating the logger while logging is stopped
        if (fragment.viewModel.stopLogging) return

        // calculate new logger text
        // what do we filter on?
        val allFilter = data.logTypeFilters.isEmpty()
        val newLoggerData = data.allText.mapNotNull {
            // is it in our list to log?
            if (allFilter || data.logTypeFilters.contains(it.logType)) {
                // any text filtering?
                if (!data.filterText.isNullOrBlank() && !it.textToLog.contains(
                        data.filterText, true
                    )
                ) return@mapNotNull null

                val show = StringBuilder(it.textToLog)

                if (data.showLogTypeInLog && it.logType != null) {
                    show.insert(
                        0, "${it.logType.toNiceName()}: "
                    )
                }

                // The time is inserted at index 0 after the type prefix, so it lands first and the
                // row reads "<time> <type name>: <text>".
                if (data.showTime) {
                    show.insert(
                        0, "${it.timeText} "
                    )
                }

                return@mapNotNull TextViewItem(
                    show.toString(), it.logType?.getColorInt(), it.logType
                )
            } else {
                return@mapNotNull null
            }
        }

        // The filtering above runs on the caller's context; only submitting to the list adapter
        // needs the main thread.
        withContext(Dispatchers.Main) {
            LoggerTextSubmitter(fragment, newLoggerData).run()
        }
    }
}
