package com.lordeza.pioneer.chart.formatter

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Formats every value as an empty string, so the labels it formats are blank.
 */
class EmptyFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = ""
}
