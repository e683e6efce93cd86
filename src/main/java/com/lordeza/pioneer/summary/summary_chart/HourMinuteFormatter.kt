/*
 * Formats chart values and axis labels as hour-minute text, sending both MPAndroidChart callbacks
 * through getFormatFromValue.
 */
package com.lordeza.pioneer.summary.summary_chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.extensions.minutesToHourMinuteFormat

class HourMinuteFormatter(val isInMinutes: Boolean = true) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return getFormatFromValue(value)
    }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return getFormatFromValue(value)
    }

    fun getFormatFromValue(value: Float): String {
        // When isInMinutes is false, the value is divided by 60 first, so 3600 becomes 60 before
        // formatting.
        return if (isInMinutes) {
            value.minutesToHourMinuteFormat
        } else {
            (value / 60).minutesToHourMinuteFormat
        }
    }
}
