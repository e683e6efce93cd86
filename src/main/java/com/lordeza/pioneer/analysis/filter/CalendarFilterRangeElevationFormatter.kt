/*
 * Snaps an elevation in meters to 10 m or 100 m steps according to the unit, then prints it in
 * meters or feet with the unit's short label, adding "+" for a bound past the maximum.
 */
package com.lordeza.pioneer.analysis.filter

import android.content.Context
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util

class CalendarFilterRangeElevationFormatter(val unit: MeasurementUnit, val context: Context) : CalendarFilterRangeFormatter() {

    override fun filter(value: Double): Double {
        return when (unit) {
            MeasurementUnit.UNIT_METRIC -> {
                // Round to the nearest 10 m
                (value / 10).roundToIntOrZero() * 10.0
            }
            MeasurementUnit.UNIT_IMPERIAL -> {
                // Round to the nearest 100 m
                (Util.feetToMeters(Util.metersToFeet(value)) / 100).roundToIntOrZero() * 100.0
            }
        }
    }

    override fun format(value: Double, exceedsMax: Boolean): String {
        val elevation = when (unit) {
            // Only the printed number is in feet, e.g. 300 m prints as about 984.
            MeasurementUnit.UNIT_IMPERIAL -> Util.metersToFeet(value).roundToIntOrZero()
            MeasurementUnit.UNIT_METRIC -> value.roundToIntOrZero()
        }

        var elevationString = elevation.toString()
        elevationString += if (exceedsMax) {
            "+ "
        }
        else {
            " "
        }
        elevationString += unit.getUnitShortString(context)

        return elevationString
    }
}
