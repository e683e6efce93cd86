package com.lordeza.pioneer.analysis.filter

import android.util.Range

/**
 * Subclasses define how a bound is snapped (filter) and how it is labelled (format).
 */
abstract class CalendarFilterRangeFormatter {

    abstract fun format(value: Double, exceedsMax: Boolean): String

    abstract fun filter(value: Double): Double

    fun getRangeText(range: Range<Double>, upperBoundExceedsMax: Boolean): String {
        // Only the upper bound can be marked as exceeding the max
        return format(filter(range.lower.toDouble()), false) + " - " + format(filter(range.upper.toDouble()), upperBoundExceedsMax)
    }
}
