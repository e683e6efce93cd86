package com.lordeza.pioneer.summary.summary_chart

import com.lordeza.pioneer.model.summary.SummaryRange

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

/**
 *  Formats chart x values as week labels, counting back from the Monday of [endDate]'s week.
 */

class SummaryWeekRangeFormatter(val endDate: LocalDate = LocalDate.now(), val itemsNeeded: Int? = null, val startDate: LocalDate? = null) : SummaryRangeFormatter(SummaryRange.WEEK) {


    override fun getFormatFromValue(value: Float): String {
        // ISO weeks run Monday to Sunday, so a Sunday endDate moves back six days.
        val mondayDate = endDate.with(DayOfWeek.MONDAY)
        val spaceOffset = ((itemsNeeded ?: summaryRangeFormatter.itemsNeeded) - 1)
        // With 4 items, value 3 gives endDate's week and value 0 gives three weeks earlier.
        val offset = Math.abs(spaceOffset - value)
        val offsetDate = mondayDate.minusWeeks(offset.toLong())

        // A week that begins before startDate is labelled with startDate itself.
        if (startDate != null && offsetDate < startDate){ //lets replace the date with startDate, asterix
            val formatted = startDate.format(dateTimeFormatter)
            return formatted.replace(" ", "* ")
        }
        return offsetDate.format(dateTimeFormatter)
    }
}
