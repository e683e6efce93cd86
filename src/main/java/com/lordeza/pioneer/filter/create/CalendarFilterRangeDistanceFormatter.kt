/*
 * Rounds and labels range slider values in meters for distance filters, in the given unit system.
 */
package com.lordeza.pioneer.filter.create

import android.content.Context
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util

class CalendarFilterRangeDistanceFormatter(
    val unit: MeasurementUnit,
    val context: Context
): CalendarFilterRangeFormatter() {
    override fun format(value: Double, exceedsMax: Boolean): String {
        val metricVal = DistanceMetric(value, unit, 0)
        // Falls back to "0" when formatting yields null or empty text.
        val distance = metricVal.formattedString.orIfNullOrEmpty("0")
        return "$distance${if (exceedsMax) "+ " else " "}${unit.getUnitDistanceString(context)}"
    }

    override fun filter(value: Double): Double = when (unit) {
        // Snaps to whole kilometers, so 2400.0 becomes 2000.0.
        MeasurementUnit.UNIT_METRIC ->  1000.0 * (value / 1000.0).roundToIntOrZero()
        // Converts to miles and back to kilometers, then rounds to whole meters.
        MeasurementUnit.UNIT_IMPERIAL -> (Util.milesToKm(Util.kmToMile(value / 1000.0)) * 1000.0).roundToIntOrZero().toDouble()
    }
}
