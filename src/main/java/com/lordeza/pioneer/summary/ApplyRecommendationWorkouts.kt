/*
 * Copies the recommendation, swapping each listed workout for today's default recommended workout
 * with the same id, and stores the given update UUID.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.util.GlobalVar
import org.threeten.bp.LocalDate
import java.util.UUID

internal fun applyRecommendationWorkouts(
    selectedDayRecommendation: WorkoutRecommendation,
    workoutUpdateUuid: UUID?
): WorkoutRecommendation {
    val currentDate = LocalDate.now()
    return selectedDayRecommendation.copy(
        workouts = selectedDayRecommendation.workouts?.map { workout ->
            GlobalVar.getRecommendedWorkoutFromDefaults(currentDate, workout.id)
                ?.apply { recommendationTag = workout.recommendationTag }
                ?: workout
        },
        updateRecommendedWorkouts = workoutUpdateUuid
    )
}
