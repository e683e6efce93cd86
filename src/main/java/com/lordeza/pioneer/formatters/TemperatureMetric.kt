/*
 * Formats an optional Celsius reading as a whole number in the chosen temperature unit, and takes
 * the unit label straight from that unit rather than from resources.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.enums.TemperatureUnitType
import java.text.NumberFormat

class TemperatureMetric(
    val temperature: Double?,
    val unit: TemperatureUnitType
) : MetricValue() {
    val titleStringRes: Int = R.string.title_temperature

    override fun getUnitString(context: Context): String = unit.unitText

    override fun getTitleString(context: Context): String = context.getString(titleStringRes)

    override fun getFormattedString(): String? {
        val formatter = NumberFormat.getInstance().apply { maximumFractionDigits = 0 }
        // Null gives null; the converted value, not the raw Celsius one, is what gets rounded to
        // zero decimals.
        return temperature?.let { temperature -> formatter.format(unit.getCorrectValueFromCelsius(temperature)) }
    }
}
