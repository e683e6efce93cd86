package com.lordeza.pioneer.summary.summary_chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.model.summary.SummaryRange
import com.lordeza.pioneer.util.LocaleUtil

import org.threeten.bp.format.DateTimeFormatter

/**
 *  Base chart value formatter that turns x values into date labels for a summary range,
 *  used both for highlight values and axis labels.
 */
abstract class SummaryRangeFormatter(val summaryRangeFormatter: SummaryRange = SummaryRange.DAY) : ValueFormatter() {

    protected val dateTimeFormatter: DateTimeFormatter = summaryRangeFormatter.getDateTimeFormatter()

    override fun getFormattedValue(value: Float): String {
        return getFormatFromValue(value)
    }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        // Spaces become line breaks, so axis labels stack their parts while highlight values stay
        // on one line.
        val axisLabel = getFormatFromValue(value).replace(" ", "\n")
        // Only English labels are upper-cased.
        return if (LocaleUtil.currentLocaleIsEnglish()) axisLabel.toUppercaseLocale() else axisLabel
    }

    abstract fun getFormatFromValue(value: Float): String
}
