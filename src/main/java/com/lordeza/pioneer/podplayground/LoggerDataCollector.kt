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
        // An empty type set keeps every entry, including null-typed ones. The text filter ignores
        // case and is skipped when blank.
        val newLoggerData = data.allText.mapNotNull {
            // is it in our list to log?
            if (allFilter || data.logTypeFilters.contains(it.type)) {
                // any text filtering?
                if (!data.filterText.isNullOrBlank() && !it.textToWrite.contains(
                        data.filterText, true
                    )
                ) return@mapNotNull null

                val show = StringBuilder(it.textToWrite)

                // Null-typed entries get no type prefix even when enabled.
                if (data.showLogTypeInLog && it.type != null) {
                    show.insert(
                        0, "${it.type.toNiceName()}: "
                    )
                }

                // Inserting at 0 after the type puts time first: "<time> <type>: <text>".
                if (data.showTime) {
                    show.insert(
                        0, "${it.timestampText} "
                    )
                }

                return@mapNotNull TextViewItem(
                    show.toString(), it.type?.getColorInt(), it.type
                )
            } else {
                return@mapNotNull null
            }
        }

        withContext(Dispatchers.Main) {
            LoggerTextSubmitter(fragment, newLoggerData).run()
        }
    }
}
