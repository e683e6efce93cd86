/*
 * Summary selection state; defaults to today, SUMMARY_WEEK_BOUNDS week, no day selected, null id.
 */
package com.lordeza.pioneer.summary

import org.threeten.bp.LocalDate
import java.util.UUID

data class ChosenSummaryDayWeekIndex(
    val selectedDate: LocalDate = LocalDate.now(),
    val selectedWeek: Long = SummaryFragmentViewModel.SUMMARY_WEEK_BOUNDS,
    val isDaySelectedInWeek: Boolean = false,
    val id: UUID? = null
)
