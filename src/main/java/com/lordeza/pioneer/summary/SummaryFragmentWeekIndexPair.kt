/*
 * Infix helper that pairs a day-to-summary map with the chosen week index, widening the map values
 * to nullable.
 */
package com.lordeza.pioneer.summary

import org.threeten.bp.LocalDate

internal infix fun Map<LocalDate, WeeklySummaryOfCalendarItems>.weekIndexPair(
    index: ChosenSummaryDayWeekIndex
): Pair<Map<LocalDate, WeeklySummaryOfCalendarItems?>, ChosenSummaryDayWeekIndex> {
    return Pair(
        this,
        index
    )
}
