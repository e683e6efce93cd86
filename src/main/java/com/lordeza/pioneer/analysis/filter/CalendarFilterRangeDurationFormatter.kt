/*
 * Rounds a duration in seconds to 300-second steps and prints it through DurationMetric, appending
 * "+" with no space for a bound past the maximum.
 */
package com.lordeza.pioneer.analysis.filter

import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.DurationMetric
import org.threeten.bp.Duration

class CalendarFilterRangeDurationFormatter : CalendarFilterRangeFormatter() {

    override fun filter(value: Double): Double {
        // Round to the nearest 5 minutes
        return (value / 300).roundToIntOrZero() * 300.0
    }

    override fun format(value: Double, exceedsMax: Boolean): String {
        // Filtering again here keeps the text on 5-minute steps even when format is called
        // directly, e.g. 420 s becomes 300 s.
        val metric = Duration.ofSeconds(filter(value).toLong())

        var text = DurationMetric.timeString(metric)
        if (exceedsMax) {
            text += "+"
        }

        return text
    }
}
