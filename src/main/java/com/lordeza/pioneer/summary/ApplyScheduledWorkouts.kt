/*
 * Copies the recommendation, replacing only its scheduled user workouts for the selected date with
 * the given list.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

internal fun applyScheduledWorkouts(
    selectedDayRecommendation: WorkoutRecommendation,
    scheduledWorkoutsForSelectedDate: List<UserWorkoutInfoWithWorkout>
): WorkoutRecommendation {
    return selectedDayRecommendation.copy(
        scheduledUserWorkoutsForSelectedDate = scheduledWorkoutsForSelectedDate
    )
}
