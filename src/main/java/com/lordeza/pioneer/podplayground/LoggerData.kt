/*
 * Holds the log lines, the LogType filters, optional filter text and two display toggles; defaults
 * are empty.
 */
package com.lordeza.pioneer.podplayground

import com.lordeza.ble.LogType

data class LoggerData(
    val allText: List<PlaygroundText> = mutableListOf(),
    val logTypeFilters: Set<LogType> = mutableSetOf(),
    val filterText: String? = null,
    val showTime: Boolean = false,
    val showLogTypeInLog: Boolean = false
)
