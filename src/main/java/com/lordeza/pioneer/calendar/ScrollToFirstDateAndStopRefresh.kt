/*
 * Scrolls the calendar to date first, then hides the swipe-to-refresh spinner.
 */
package com.lordeza.pioneer.calendar

import org.threeten.bp.LocalDate

suspend fun scrollToFirstDateAndStopRefresh(fragment: CalendarFragment, date: LocalDate?) {
    fragment.scrollToDate(date!!)
    fragment.recyclerBinding.swipeView.isRefreshing = false
}
