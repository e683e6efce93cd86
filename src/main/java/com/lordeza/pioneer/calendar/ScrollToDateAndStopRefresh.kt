/*
 * Hides the swipe-to-refresh spinner, then scrolls the calendar to date.
 */
package com.lordeza.pioneer.calendar

import org.threeten.bp.LocalDate

suspend fun scrollToDateAndStopRefresh(fragment: CalendarFragment, date: LocalDate) {
    fragment.recyclerBinding.swipeView.isRefreshing = false
    fragment.scrollToDate(date)
}
