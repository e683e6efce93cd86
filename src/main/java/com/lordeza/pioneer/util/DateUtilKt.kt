package com.lordeza.pioneer.util

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * "Today" is evaluated in the device's default zone at call time.
 */
fun LocalDate.isToday(): Boolean {
    return this == LocalDate.now()
}

fun LocalDate.isInPast(): Boolean {
    return this < LocalDate.now()
}

fun LocalDate.isInFuture(): Boolean {
    return this > LocalDate.now()
}


fun LocalDateTime.isToday(): Boolean {
    return this.toLocalDate() == LocalDate.now()
}

/**
 * Returns the later of the two dates
 */
fun LocalDate.maxWith(otherDate: LocalDate): LocalDate {
    // On equal dates, otherDate is returned, which is the same day.
    return if (isAfter(otherDate)) this else otherDate
}

/**
 * Returns the earlier of the two dates
 */
fun LocalDate.minWith(otherDate: LocalDate): LocalDate {
    return if (isBefore(otherDate)) this else otherDate
}
