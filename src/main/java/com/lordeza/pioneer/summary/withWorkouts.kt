/*
 * Returns a copy of the day's calendar items with the workouts replaced.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

internal inline fun DaySummaryCalendarItems.withWorkouts(workouts: List<UserWorkoutInfoWithWorkout>) =
    copy(
        workouts = workouts
    )
