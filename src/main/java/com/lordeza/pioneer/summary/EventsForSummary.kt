/*
 * Carries the current and upcoming events for the summary, plus whether any past ones exist.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.room.UserEventDetail

data class EventsForSummary(
    val currentOrFutureEvents: List<UserEventDetail>,
    val hasPastEvents: Boolean = false
)
