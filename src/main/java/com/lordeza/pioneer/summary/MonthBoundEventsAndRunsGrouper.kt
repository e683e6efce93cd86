/*
 * Groups user events by the local date parsed from their event date string, and runs by the local
 * date of their timestamp. It then merges the two date maps into one and gathers the runs' workout
 * ids as numbers.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.merge
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.DateUtil

import org.threeten.bp.LocalDate

/**
 * Groups the provided user events and runs by date and collects
 * the workout ids of the recorded runs.
 */
class MonthBoundEventsAndRunsGrouper {

    fun group(
        userEvents: List<UserEventDetail>,
        runs: List<RunSummary>
    ): Pair<Map<LocalDate, List<CalendarItem>>, Set<Long>> {
        // The lists are typed CalendarItem so that events and runs can share one date-keyed map
        // once merged.
        val eventsByDate =
            userEvents.fold(mutableMapOf<LocalDate, MutableList<CalendarItem>>()) { grouping, event ->
                val inViewDate = event.userEvent.eventDate.let {
                    DateUtil.instantStringToLocalDate(it)
                }

                // getOrPut creates an empty list the first time a date is seen, so several events
                // on the same day end up in one list, kept in input order.
                val eventsOnTargetDate = grouping.getOrPut(inViewDate) {
                    mutableListOf()
                }

                eventsOnTargetDate.add(event)

                grouping
            }


        val runsByDate =
            runs.fold(mutableMapOf<LocalDate, MutableList<CalendarItem>>()) { grouping, run ->
                val inViewDate =
                    DateUtil.timestampToLocalDate(run.itemTimestamp)

                val runsOnTargetDate = grouping.getOrPut(inViewDate) {
                    mutableListOf()
                }

                runsOnTargetDate.add(run)

                grouping
            }

        // The merge extension combines the two date-keyed maps, and the result is the first half
        // of the returned pair.
        val eventsAndRunsByMonth = eventsByDate.merge(runsByDate)

        // workoutID is a string, and ids that don't parse as a Long are skipped. For example, "42"
        // adds 42 and "abc" adds nothing, and the set also drops duplicate ids.
        val recordedWorkoutIds =
            runs.fold(mutableSetOf<Long>()) { accumulator, run ->
                run.workoutID.toLongOrNull()?.let { accumulator.add(it) }
                accumulator
            }

        // MonthBoundWorkoutsMerger uses these ids to drop workouts already recorded as runs.
        return eventsAndRunsByMonth to recordedWorkoutIds
    }
}
