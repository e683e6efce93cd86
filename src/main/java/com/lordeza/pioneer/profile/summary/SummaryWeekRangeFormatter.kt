/*
 * Labels weekly chart positions with the Monday of each week, counting back from the current week.
 */
package com.lordeza.pioneer.profile.summary

import com.lordeza.pioneer.model.summary.SummaryRange
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import kotlin.math.abs

class SummaryWeekRangeFormatter : SummaryRangeFormatter(SummaryRange.WEEK) {

    override fun getFormatFromValue(value: Float): String {
        val itemsNeeded = abs(summaryRangeFormatter.itemsNeeded - 1 - value).toLong()
        // Today is moved first to the Monday of its Monday-to-Sunday week, so with itemsNeeded 4,
        // value 3 gives this week's Monday and value 0 gives the Monday three weeks earlier.
        return LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(itemsNeeded).format(dateTimeFormatter)
    }
}
