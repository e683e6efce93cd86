/*
 * Bundles the card data for one calendar day and adds a builder that accepts missing run and event
 * lists.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail

/** Holds the runs, events, workouts and supplementals shown as calendar cards for a day. **/
data class DaySummaryCalendarItems(
        val runs: List<RunSummary>,
        val events: List<UserEventDetail>,
        val workouts: List<UserWorkoutInfoWithWorkout> = mutableListOf(),
        val supplementals: List<SupplementalInfo> = mutableListOf()
)

/**
 * Null lists become empty ones, and workouts and supplementals take their empty defaults, so every
 * list in the result is non-null.
 */
internal inline fun daySummaryCalendarItems(
    runSummariesOnDay: List<RunSummary>?,
    eventsOnDay: List<UserEventDetail>?
) = DaySummaryCalendarItems(runSummariesOnDay.orEmpty(), eventsOnDay.orEmpty())
