package com.lordeza.pioneer.filter

/**
 * Which date picker of a date range is open.
 */
enum class DatePickerOpened {
    FROM_DATE_PICKER,
    TO_DATE_PICKER
}
