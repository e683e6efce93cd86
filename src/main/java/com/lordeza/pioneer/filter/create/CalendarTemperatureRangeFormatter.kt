/*
 * Labels temperature range bounds with TemperatureMetric, first snapping each Celsius-scale value
 * so the chosen unit shows a whole degree.
 */
package com.lordeza.pioneer.filter.create

import android.content.Context
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.TemperatureMetric
import com.lordeza.pioneer.util.Util

class CalendarTemperatureRangeFormatter(
        val tempUnit: TemperatureUnitType,
        val context: Context
) : CalendarFilterRangeFormatter() {
    override fun format(value: Double, exceedsMax: Boolean): String {
        val temp = TemperatureMetric(value, tempUnit)
        return temp.getFormattedStringWithUnit(context)
    }

    override fun filter(value: Double): Double {
        return when (tempUnit) {
            TemperatureUnitType.CELSIUS -> value.roundToIntOrZero().toDouble()
            // Rounds in Fahrenheit rather than Celsius: for example, a Fahrenheit form of 68.4
            // becomes 68 and is then converted back.
            TemperatureUnitType.FAHRENHEIT -> Util.fahrenheitToCelsius(Util.celsiusToFahrenheit(value).roundToIntOrZero().toDouble())
        }
    }
}
