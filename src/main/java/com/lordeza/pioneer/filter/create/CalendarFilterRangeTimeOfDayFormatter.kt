/*
 * Labels 0-24 hour range bounds as 12-hour clock text and ignores the exceeds-max flag.
 */
package com.lordeza.pioneer.filter.create

import com.lordeza.pioneer.extensions.roundToIntOrZero
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import kotlin.math.floor

/**
 * Formats a time range of 0-24 into the appropriate time, Ex: 18.0 => "6 PM"
 */
class CalendarFilterRangeTimeOfDayFormatter : CalendarFilterRangeFormatter() {
    override fun filter(value: Double): Double {
        // Drops the fraction, so for example 18.9 becomes 18.0 and still reads 6 PM.
        return floor(value)
    }

    override fun format(value: Double, exceedsMax: Boolean): String {
        val valueAsHour = value.roundToIntOrZero()
        // LocalTime rejects hour 24, so the end of the day is shown as midnight, 12 AM.
        return LocalTime.of(if (valueAsHour == 24) 0 else valueAsHour, 0)
                .format(DateTimeFormatter.ofPattern("h a"))
    }
}
