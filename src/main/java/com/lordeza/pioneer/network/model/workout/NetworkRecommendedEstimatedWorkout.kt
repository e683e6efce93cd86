package com.lordeza.pioneer.network.model.workout

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.workout.RecommendedWorkoutLabel

/**
 * This class represents what the backend returns to us when
 * we load recommended workouts for the user --- we have the
 * actual [workout] itself as well as some other data surrounding
 * this recommendation.
 */
data class NetworkRecommendedEstimatedWorkout(
    @SerializedName("estimated_workout") val workout: NetworkEstimatedWorkout,
    val labels: List<RecommendedWorkoutLabel>? = null
) {

    /**
     * A null distance, duration or stress in a block counts as 0, so durations 600 and null sum to
     * 600.0. With no blocks all three totals become 0.0, not null. Zones come from the estimated
     * workout and are not summed.
     */
    fun fillWorkoutEstimatesToWorkout() {
        // Sum all estimates to set to estimate fields on the workout
        val estimatesToSum = workout.estimates.orEmpty().toList()
        workout.workout.estimateDistance = estimatesToSum.sumOf { it.distance ?: 0.0 }
        workout.workout.estimateDuration = estimatesToSum.sumOf { it.duration ?: 0.0 }
        workout.workout.estimateStress = estimatesToSum.sumOf { it.stress ?: 0.0 }

        workout.workout.estimateIntensityZones = workout.intensityZones
    }
}
