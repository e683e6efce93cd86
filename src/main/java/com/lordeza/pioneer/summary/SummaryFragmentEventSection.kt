/*
 * Builds the summary's events section. It drops events dated before the start of today, orders the
 * rest by timestamp, and passes them to the fragment with a flag telling whether any were dropped.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.room.UserEventDetail
import org.threeten.bp.LocalDate
import java.util.UUID

class SummaryFragmentEventSection(private val fragment: SummaryFragment) : suspend (
    List<UserEventDetail>,
    UUID?
) -> List<DefaultAdapterItem> {
    override suspend fun invoke(events: List<UserEventDetail>, tag: UUID?):
        List<DefaultAdapterItem> {
        val today = LocalDate.now().atStartOfDay()
        // isBefore is strict, so an event exactly at today's midnight is kept.
        val eventsSortedByDate = events.filterNot { it.filterableDate().isBefore(today) }.sortedBy {
                        it.itemTimestamp
        }
        // Sorting never changes the size, so any difference comes only from the filter.
        val removedExpiredEvents = (eventsSortedByDate.size != events.size)
        return fragment.getEventsSection(EventsForSummary(eventsSortedByDate, removedExpiredEvents))
    }
}
