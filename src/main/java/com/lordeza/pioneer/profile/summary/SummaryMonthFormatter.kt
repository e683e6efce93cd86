/*
 * Labels monthly chart positions with dates that count back from today, so the last position falls
 * in the current month.
 */
package com.lordeza.pioneer.profile.summary

import com.lordeza.pioneer.model.summary.SummaryRange
import org.threeten.bp.LocalDate
import kotlin.math.abs

class SummaryMonthFormatter : SummaryRangeFormatter(SummaryRange.MONTH) {

    override fun getFormatFromValue(value: Float): String {
        // With itemsNeeded 12, value 11 gives today and value 0 gives eleven months back.
        val itemsNeeded = abs(summaryRangeFormatter.itemsNeeded - 1 - value).toLong()
        return LocalDate.now().minusMonths(itemsNeeded).format(dateTimeFormatter)
    }
}
