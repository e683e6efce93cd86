/*
 * Renders one bound of an elevation range filter as text, passing the value through unchanged and
 * formatting it with ElevationMetric in the given unit.
 */
package com.lordeza.pioneer.filter.create

import android.content.Context
import com.lordeza.pioneer.formatters.ElevationMetric
import com.lordeza.pioneer.util.MeasurementUnit

class CalendarFilterRangeElevationFormatter(
        val unit: MeasurementUnit,
        val context: Context
) : CalendarFilterRangeFormatter() {
    override fun filter(value: Double): Double {
        return value
    }

    override fun format(value: Double, exceedsMax: Boolean): String {
        val elevationString = ElevationMetric(value, ElevationMetric.Kind.AVG, unit).formattedString
        // An upper bound past the maximum reads as number, "+ ", then the unit short string.
        val postfix = if (exceedsMax) "+ " else " "
        return "$elevationString$postfix${unit.getUnitShortString(context)}"
    }
}
