package com.lordeza.pioneer.training_plans.chart

import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.model.summary.SummaryRange
import com.lordeza.pioneer.summary.summary_chart.SummaryRangeFormatter

class RunningStressChartFormatter(val formatterVals: Map<Int, String>): SummaryRangeFormatter(SummaryRange.DAY) {

    /**
     *
     * We use the x axis value to get the String value out of the formatter values map.
     * If there is no value we just show nothing.
     *
     */
    override fun getFormatFromValue(value: Float): String {
        // The float x position is turned into an int key; positions without a key get an empty
        // label.
        return formatterVals[value.roundToIntOrZero()] ?: ""
    }

}
