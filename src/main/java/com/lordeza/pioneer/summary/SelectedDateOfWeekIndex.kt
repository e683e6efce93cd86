/*
 * Reads the selected date out of a ChosenSummaryDayWeekIndex, adding nothing else.
 */
package com.lordeza.pioneer.summary

private fun selectedDateOfWeekIndex(weekIndex: ChosenSummaryDayWeekIndex) = weekIndex.selectedDate
