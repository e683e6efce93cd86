package com.lordeza.pioneer.summary

import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.merge
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

import org.threeten.bp.LocalDate

/**
 * Class to merge the user workouts with the given user events and runs
 * that were combined into a single collection.
 */
class MonthBoundWorkoutsMerger {

    fun combine(
        eventsAndRunsByDate: Pair<Map<LocalDate, List<CalendarItem>>, Set<Long>>,
        userWorkouts: List<UserWorkoutInfoWithWorkout>
    ): Map<LocalDate, List<CalendarItem>> {
        val (eventsAndRuns, recordedWorkoutIds) = eventsAndRunsByDate

        // Workouts whose id matches a recorded run's workout id are dropped, so a completed
        // workout isn't shown twice beside its run.
        return userWorkouts
            .filterNot { recordedWorkoutIds.contains(it.userWorkoutInfo.id) }
            .groupBy { inViewWorkout ->
                inViewWorkout.userWorkoutInfo.date.toLocalDate()
            }
            .merge(eventsAndRuns)
    }
}
