package com.lordeza.pioneer.analysis.currentplan

import com.lordeza.pioneer.R

/**
 * Enumeration of the possible options for long tapping on an event
 *
 */
enum class EventLongTapOption(val displayStringRes: Int, val textColor: Int = R.color.colorWhite) {
    /**
     * UNPAIR keeps the default white text, while DELETE overrides it with red.
     */
    UNPAIR(R.string.action_unpair),
    DELETE(R.string.action_delete, R.color.colorRed)
}
