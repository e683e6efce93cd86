package com.lordeza.pioneer.analysis.currentplan

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.util.MeasurementUnit

/**
 * Class for formatting distance values on a chart
 */
class DistanceFormatter: ValueFormatter() {
    // unit
    val unit = MeasurementUnit.globalVarUnit

    /**
     * Gets formatted value
     */
    override fun getFormattedValue(value: Float): String {
        // Values and axis labels share one format: zero shows as "0", and a null or empty
        // formatted string shows as "-".
        return getFormatFromValue(value)
    }

    /**
     * Gets the axis label
     */
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // The unit is read once when the formatter is created, so a later unit change needs a new
        // formatter.
        return getFormatFromValue(value)
    }

    /**
     * Gets the format from the value
     */
    fun getFormatFromValue(value: Float) = if (value == 0f) "0" else DistanceMetric(value.toDouble(), unit, 0).formattedString.orIfNullOrEmpty("-")
}
