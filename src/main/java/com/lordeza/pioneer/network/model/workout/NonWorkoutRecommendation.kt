/*
 * Holds an optional non-workout option and its description, both defaulting to null.
 */
package com.lordeza.pioneer.network.model.workout

import com.lordeza.pioneer.model.workout.NonWorkoutOption

data class NonWorkoutRecommendation(
    val type: NonWorkoutOption? = null,
    val description: String? = null
)
