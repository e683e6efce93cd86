package com.lordeza.pioneer.calendar

import org.threeten.bp.LocalDate

/**
 * scroll to the specified date.
 */
internal fun CalendarFragment.scrollToDateNow(date: LocalDate) {
    // Scrolls immediately, with no delay or thread switch by this function.
    scrollToDate(date)
}
