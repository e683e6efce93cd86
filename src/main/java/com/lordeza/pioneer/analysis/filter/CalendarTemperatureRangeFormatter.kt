package com.lordeza.pioneer.analysis.filter

import android.content.Context
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.TemperatureMetric
import com.lordeza.pioneer.util.Util

/**
 * Range values are in Celsius; tempUnit only picks the rounding step and the label unit.
 */
class CalendarTemperatureRangeFormatter(val tempUnit: TemperatureUnitType, val context: Context) : CalendarFilterRangeFormatter() {

    override fun format(value: Double, exceedsMax: Boolean): String {
        // exceedsMax is ignored, so no "+" marker is shown.
        return TemperatureMetric(value, tempUnit).getFormattedStringWithUnit(context)
    }

    override fun filter(value: Double): Double {
        return when (tempUnit) {
            TemperatureUnitType.CELSIUS -> value.roundToIntOrZero().toDouble()
            TemperatureUnitType.FAHRENHEIT -> {
                // Round to the nearest 1 F, because we can't match exactly the same numbers
                // as what we actually show. 1 Fahrenheit gets us really close
                val fahrenheit = Util.celsiusToFahrenheit(value).roundToIntOrZero()
                Util.fahrenheitToCelsius(fahrenheit.toDouble())
            }
        }
    }
}
