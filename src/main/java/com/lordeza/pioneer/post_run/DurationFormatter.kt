/*
 * Chart value formatter that renders both data labels and axis labels through
 * getSecondsToHourMinuteFormat, with showSeconds passed through unchanged.
 */
package com.lordeza.pioneer.post_run

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.extensions.getSecondsToHourMinuteFormat

class DurationFormatter(val showSeconds: Boolean = true) : ValueFormatter() {
    override fun getFormattedValue(value: Float) = getFormatFromValue(value)
    override fun getAxisLabel(value: Float, axis: AxisBase?) = getFormatFromValue(value)

    fun getFormatFromValue(value: Float) = value.getSecondsToHourMinuteFormat(showSeconds)
}
