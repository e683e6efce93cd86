/*
 * Keeps humidity to two decimals, e.g. 0.456 becomes 0.46, and prints it through HumidityMetric
 * with its unit.
 */
package com.lordeza.pioneer.analysis.filter

import android.content.Context
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.HumidityMetric

class CalendarHumidityRangeFormatter(val context: Context) : CalendarFilterRangeFormatter() {

    override fun format(value: Double, exceedsMax: Boolean): String {
        // The text comes entirely from HumidityMetric, and no "+" marker is added.
        return HumidityMetric(value).getFormattedStringWithUnit(context)
    }

    // Round to two decimal places
    override fun filter(value: Double): Double {
        return ((value * 100).roundToIntOrZero().toDouble()) / 100
    }
}
