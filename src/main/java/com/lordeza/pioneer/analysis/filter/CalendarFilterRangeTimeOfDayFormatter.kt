/*
 * Treats the value as an hour of day, which filter floors (13.7 becomes 13) and format prints as
 * text such as "1 PM".
 */
package com.lordeza.pioneer.analysis.filter

import com.lordeza.pioneer.extensions.roundToIntOrZero
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

class CalendarFilterRangeTimeOfDayFormatter : CalendarFilterRangeFormatter() {

    override fun format(value: Double, exceedsMax: Boolean): String {
        var hour = value.roundToIntOrZero()

        // LocalTime.of accepts only hours 0 to 23, so 24 wraps to midnight and prints as "12 AM".
        if (hour == 24) {
            hour = 0
        }

        val time = LocalTime.of(hour, 0)

        return time.format(DateTimeFormatter.ofPattern("h a"))
    }

    override fun filter(value: Double): Double {
        // Round down
        return Math.floor(value)
    }
}
