/*
 * Snaps durations in seconds to five-minute steps and formats them, adding "+" past the maximum.
 */
package com.lordeza.pioneer.filter.create

import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.DurationMetric
import org.threeten.bp.Duration

class CalendarFilterRangeDurationFormatter : CalendarFilterRangeFormatter() {
    override fun format(value: Double, exceedsMax: Boolean): String {
        val newVal = Duration.ofSeconds(filter(value).toLong())
        return "${DurationMetric.timeString(newVal)}${if (exceedsMax) "+" else ""}"
    }

    /**
     * For example, 420 seconds gives 1.4 steps, which rounds to 1, so the result is 300.
     */
    override fun filter(value: Double): Double = (5.0 * 60.0) * (value / (5.0 * 60.0)).roundToIntOrZero()
}
