/*
 * Snaps a distance in meters to whole kilometers or whole miles for the chosen unit, then prints
 * it with that unit's distance label. The base getRangeText filters each bound before formatting
 * it, so format receives meters that are already snapped.
 */
package com.lordeza.pioneer.analysis.filter

import android.content.Context
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util

class CalendarFilterRangeDistanceFormatter(val unit: MeasurementUnit, val context: Context) : CalendarFilterRangeFormatter() {

    override fun filter(value: Double): Double {
        // Return the value back to metric since that is the base
        // unit for values being filtered against
        val filteredValue = when (unit) {
            MeasurementUnit.UNIT_IMPERIAL -> {
                // Example: 3000 m is 3 km, about 1.86 miles, which rounds to 2 and converts back
                // to about 3.219 km, so filter returns about 3219 m.
                val miles = Util.kmToMile(value / 1000).roundToIntOrZero().toDouble()
                Util.milesToKm(miles)
            }
            MeasurementUnit.UNIT_METRIC -> (value / 1000).roundToIntOrZero().toDouble()
        }
        return filteredValue * 1000
    }

    override fun format(value: Double, exceedsMax: Boolean): String {
        val metric = DistanceMetric(value, unit, 0)

        // Falls back to "0" when the metric gives null or empty text, so the unit label always
        // follows a number.
        var distance = metric.getFormattedString().orIfNullOrEmpty("0")
        distance += if (exceedsMax) {
            "+ "
        }
        else {
            " "
        }
        distance += unit.getUnitDistanceString(context)

        return distance
    }
}
