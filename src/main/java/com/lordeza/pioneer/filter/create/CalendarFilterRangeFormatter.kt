/*
 * Base for calendar filter range labels: subclasses round a raw value in filter, then render it in
 * format.
 */
package com.lordeza.pioneer.filter.create

import android.util.Range

private const val SEPARATOR = " - "

abstract class CalendarFilterRangeFormatter {
    fun getRangeText(range: Range<Double>, upperBoundExceedsMax: Boolean): String {
        // Only the upper bound can carry the exceeds-max marker; the lower bound always gets
        // false.
        val lowerBound = format(filter(range.lower), false)
        val upperBound = format(filter(range.upper), upperBoundExceedsMax)
        return "$lowerBound$SEPARATOR$upperBound"
    }

    abstract fun format(value: Double, exceedsMax: Boolean): String
    abstract fun filter(value: Double): Double
}
