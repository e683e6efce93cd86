package com.lordeza.pioneer.podplayground

import com.lordeza.ble.LogType

/**
 * logType may be null for lines without a LogType; the time is preformatted text and preFix is
 * what the log view puts in front of the line.
 */
data class PlaygroundText(
    val logType: LogType? = null,
    val textToLog: String,
    val timeText: String,
    val preFix: String = ""
)
