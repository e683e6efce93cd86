/*
 * Labels daily chart positions with dates that count back from today, so the last position is
 * today.
 */
package com.lordeza.pioneer.profile.summary

import com.lordeza.pioneer.model.summary.SummaryRange
import org.threeten.bp.LocalDate
import kotlin.math.abs

class SummaryDayRangeFormatter : SummaryRangeFormatter(SummaryRange.DAY) {

    override fun getFormatFromValue(value: Float): String {
        // With itemsNeeded 7, value 6 gives 0 days back and value 0 gives 6.
        val itemsNeeded = abs(summaryRangeFormatter.itemsNeeded - 1 - value).toLong()
        return LocalDate.now().minusDays(itemsNeeded).format(dateTimeFormatter)
    }
}
