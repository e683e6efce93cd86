/*
 * Keeps only the summary events whose event date, converted from an instant string, equals the
 * selected local date.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.DateUtil
import org.threeten.bp.LocalDate

internal inline fun SummaryFragment.chosenEventsOn(localSummaryEvents: List<UserEventDetail>, localSelectedDate: LocalDate) = localSummaryEvents.filter {
    DateUtil.instantStringToLocalDate(it.userEvent.eventDate) == localSelectedDate
}
