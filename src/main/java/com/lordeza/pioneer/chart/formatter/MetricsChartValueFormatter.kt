/*
 * Turns raw chart floats, for both values and axis ticks, into text by passing them as doubles to
 * the activity metric's conversion in the chosen unit. A null formatted string becomes an empty
 * label.
 */
package com.lordeza.pioneer.chart.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.MeasurementUnit

/**
 * MetricsChartValueFormatter
 *
 * Formats the chart labels and values of an [ActivityMetric] in the given [MeasurementUnit]
 */
class MetricsChartValueFormatter(val activityMetric: ActivityMetric,
                                 val measurementUnit: MeasurementUnit) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return activityMetric.metricValue(value.toDouble(), measurementUnit).formattedString ?: ""
    }

    /**
     * Axis labels use the same conversion, so ticks and values read alike.
     */
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return activityMetric.metricValue(value.toDouble(), measurementUnit).formattedString ?: ""
    }

}
