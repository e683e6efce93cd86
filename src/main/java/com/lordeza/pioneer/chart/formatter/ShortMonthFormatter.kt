/*
 * Maps x-axis values to upper-case short month names. Each value is an offset added to a base
 * timestamp, turned into a local date (as UTC when isUtcTime is set) and then formatted with the
 * "MMM" pattern.
 */
package com.lordeza.pioneer.chart.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.util.DateUtil
import org.threeten.bp.format.DateTimeFormatter

/**
 * Formats x-axis values as upper-case short month names
 */
class ShortMonthFormatter(val zeroXDateTime: Long, val isUtcTime: Boolean = false) : ValueFormatter() {

    protected val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM")
    /**
     * toLong drops the fraction before adding, so a value of 2.9 adds 2 to zeroXDateTime.
     */
    fun getFormatFromValue(value: Float): String = DateUtil.timestampToLocalDate(zeroXDateTime + value.toLong(), isUtcTime).format(dateTimeFormatter).toUppercaseLocale()

    override fun getFormattedValue(value: Float): String = getFormatFromValue(value)
    override fun getAxisLabel(value: Float, axis: AxisBase?): String = getFormatFromValue(value)
}
