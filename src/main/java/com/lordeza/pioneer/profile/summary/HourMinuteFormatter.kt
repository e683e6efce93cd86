/*
 * Chart formatter that sends both point values and axis labels through one minutes-to-hour-minute
 * extension, so both read the same way.
 */
package com.lordeza.pioneer.profile.summary

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.extensions.getMinutesToHourMinuteFormat

class HourMinuteFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return getFormatFromValue(value)
    }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return getFormatFromValue(value)
    }

    fun getFormatFromValue(value: Float): String {
        // The float is taken as a count of minutes, as the extension's name says.
        return value.getMinutesToHourMinuteFormat()
    }
}
