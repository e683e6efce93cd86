/*
 * Labels chart values with feel text icons, so the axis labels and the drawn values share one
 * lookup from a rounded scale to a feel.
 */
package com.lordeza.pioneer.insights.feelInsight

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.model.Feel

class FeelFormatter : ValueFormatter() {
    fun getFormatFromValue(value: Float): String {
        val feel = Feel.getFeelByScale(value.roundToIntOrZero())
        // A scale with no matching feel falls back to NORMAL's icon instead of an empty label.
        return feel?.textIcon ?: Feel.NORMAL.textIcon
    }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
        return getFormatFromValue(value)
    }

    override fun getFormattedValue(value: Float): String? {
        return getFormatFromValue(value)
    }
}
