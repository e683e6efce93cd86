package com.lordeza.pioneer.summary.summary_chart

import com.lordeza.pioneer.model.summary.SummaryRange

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 *  Formats chart x values as month labels, counting back from [endDate].
 *  Partial first and last months are marked with an asterisk.
 */

class SummaryMonthFormatter(val endDate: LocalDate = LocalDate.now(), val itemsNeeded: Int? = null, val startDate: LocalDate? = null) : SummaryRangeFormatter(SummaryRange.MONTH) {

    override fun getFormatFromValue(value: Float): String {
        // With 12 items, value 11 gives offset 0 (endDate's month) and value 0 gives 11 months
        // back.
        val offset = ((itemsNeeded ?: summaryRangeFormatter.itemsNeeded) - 1) - value
        val offsetFromStart = Math.abs(offset)
        val offsetDate = endDate.minusMonths(offsetFromStart.toLong())
        // Puts an apostrophe after the space in the formatted date.
        val formatPrefix = offsetDate.format(dateTimeFormatter).replace(" ", " ’")

        //Check if startDate is the beginning of the month
        val offsetYearMonth = YearMonth.from(offsetDate)
        // The start month is partial only when startDate is not the first of its month.
        if (startDate != null && startDate.dayOfMonth != 1 && offsetYearMonth == YearMonth.from(startDate))
            return formatPrefix.replace(" ", "* ")

        // Mark the end month when it stops before its last day, unless it ends today
        if (offsetYearMonth == YearMonth.from(endDate) &&
            (endDate != LocalDate.now() && endDate.dayOfMonth != YearMonth.from(endDate).lengthOfMonth()))
            return formatPrefix.replace(" ", "* ")

        return formatPrefix
    }
}
