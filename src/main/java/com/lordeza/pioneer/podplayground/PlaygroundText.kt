package com.lordeza.pioneer.podplayground

import com.lordeza.ble.LogType

/**
 * type may be null for lines without a LogType; timestamps are preformatted text.
 */
data class PlaygroundText(
    val type: LogType? = null,
    val textToWrite: String,
    val timestampText: String
)
