/*
 * Formats a chart value holding an epoch-day count as a date with the DAY range's formatter. Axis
 * labels replace spaces with newlines so each word stacks on its own line; other values keep the
 * single-line text.
 */
package com.lordeza.pioneer.chart.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.model.summary.SummaryRange

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class DayOfMonthDayOfWeekValueFormatter : ValueFormatter() {
    private val dateTimeFormatter: DateTimeFormatter = SummaryRange.DAY.dateTimeFormatter

    override fun getFormattedValue(value: Float): String = getFormatFromValue(value)

    override fun getAxisLabel(value: Float, axis: AxisBase?): String = getFormatFromValue(value).replace(" ", "\n")

    private fun getFormatFromValue(value: Float): String {
        // toLong truncates the fraction, so 3.9 and 3.1 both map to epoch day 3.
        val localDate = LocalDate.ofEpochDay(value.toLong())

        return localDate.format(dateTimeFormatter)
    }
}
