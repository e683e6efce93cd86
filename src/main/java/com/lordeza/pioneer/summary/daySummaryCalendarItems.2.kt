package com.lordeza.pioneer.summary

import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail

/**
 * Either list may be null; workouts and supplemental info are added through copies.
 */
internal inline fun daySummaryCalendarItems(
    runSummariesOnDay: List<RunSummary>?,
    eventsOnDay: List<UserEventDetail>?
) = DaySummaryCalendarItems(runSummariesOnDay, eventsOnDay)
