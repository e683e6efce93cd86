/*
 * Labels humidity range bounds through HumidityMetric with its unit; the exceeds-max flag is not
 * shown.
 */
package com.lordeza.pioneer.filter.create

import android.content.Context
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.HumidityMetric

class CalendarHumidityRangeFormatter(val context: Context) : CalendarFilterRangeFormatter() {
    override fun format(value: Double, exceedsMax: Boolean): String {
        val humidity = HumidityMetric(value)
        return humidity.getFormattedStringWithUnit(context)
    }

    override fun filter(value: Double): Double {
        // Keeps two decimals: for example 0.456 becomes 45.6, then 46, then 0.46.
        return (value * 100).roundToIntOrZero() / 100.0
    }
}
