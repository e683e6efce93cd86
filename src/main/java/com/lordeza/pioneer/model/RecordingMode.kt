/*
 * Maps stored recording-mode strings to the enum, ignoring case and returning null when none
 * match.
 */
package com.lordeza.pioneer.model

import com.lordeza.pioneer.extensions.equalsIgnoreCase

enum class RecordingMode(val value: String) {
    TRAIL("trail"),
    TRACK("track"),
    INDOOR("indoor"),
    STANDARD("standard");

    companion object {
        fun getRecordingModeByValue(value: String?): RecordingMode? {
            return values().firstOrNull {
                it.value.equalsIgnoreCase(value)
            }
        }
    }
}
