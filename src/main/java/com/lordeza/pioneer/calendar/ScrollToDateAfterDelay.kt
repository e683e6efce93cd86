/*
 * Suspends for the given duration, then scrolls the calendar to the date on the main thread, where
 * view work must run.
 */
package com.lordeza.pioneer.calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

internal suspend fun CalendarFragment.scrollToDateAfterDelay(
    duration: Duration,
    date: LocalDate
) {
    delay(duration.toMillis())
    withContext(Dispatchers.Main) {
        scrollToDateNow(date)
    }
}
