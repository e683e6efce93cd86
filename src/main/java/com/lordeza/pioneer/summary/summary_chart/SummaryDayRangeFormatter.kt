/*
 * Turns a chart x value into a date label by counting days back from endDate.
 */
package com.lordeza.pioneer.summary.summary_chart

import com.lordeza.pioneer.model.summary.SummaryRange

import org.threeten.bp.LocalDate

import kotlin.math.abs

class SummaryDayRangeFormatter(
    val endDate: LocalDate = LocalDate.now(),
    val itemsNeeded: Int? = null
) : SummaryRangeFormatter(SummaryRange.DAY) {

    override fun getFormatFromValue(value: Float): String {
        // With 7 items the last point is 6, so value 6 maps to endDate and value 0 maps to six
        // days earlier.
        val pointDifference = ((itemsNeeded ?: summaryRangeFormatter.itemsNeeded) - 1)
        val daysAgo = abs(pointDifference - value).toLong()
        return endDate.minusDays(daysAgo).format(dateTimeFormatter)
    }

}
