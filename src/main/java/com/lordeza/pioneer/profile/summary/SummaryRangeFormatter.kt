/*
 * Base for the summary chart formatters. Each subclass turns a position into a date string in
 * getFormatFromValue, using the DateTimeFormatter taken from its SummaryRange. Point values get
 * that string unchanged, while axis labels are reshaped first.
 */
package com.lordeza.pioneer.profile.summary

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.model.summary.SummaryRange
import com.lordeza.pioneer.util.LocaleUtil
import org.threeten.bp.format.DateTimeFormatter

abstract class SummaryRangeFormatter(
    val summaryRangeFormatter: SummaryRange = SummaryRange.DAY
) : ValueFormatter() {

    /**
     * Read once at construction, from the range that the subclass passes up.
     */
    protected val dateTimeFormatter: DateTimeFormatter = summaryRangeFormatter.dateTimeFormatter

    override fun getFormattedValue(value: Float): String {
        return getFormatFromValue(value)
    }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val formattedString = getFormatFromValue(value)
            .replace(" ", "\n")
        // Uppercase is applied only for English; other locales keep the formatter's own casing.
        return if (LocaleUtil.currentLocaleIsEnglish()) {
            formattedString.toUppercaseLocale()
        } else {
            formattedString
        }
    }

    abstract fun getFormatFromValue(value: Float): String
}
