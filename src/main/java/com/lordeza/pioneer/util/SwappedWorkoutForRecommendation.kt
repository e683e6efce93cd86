package com.lordeza.pioneer.util

import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import org.threeten.bp.LocalDate

/**
 * Represents a swapped workout that has been recommended for the given date
 */
data class SwappedWorkoutForRecommendation(
    val date: LocalDate,
    val workout: Workout,
    val userWorkout: UserWorkoutInfo,
    val recommendedUserWorkoutSelectedId: Long?
)
