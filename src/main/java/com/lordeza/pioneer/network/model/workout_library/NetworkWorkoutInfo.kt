package com.lordeza.pioneer.network.model.workout_library

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.workoutbuilder.WorkoutStats

/**
 * Contains workout metadata specified by the library endpoint.
 */
data class NetworkWorkoutInfo(
    val workout: Workout,
    @SerializedName("estimates")
    val stats: List<WorkoutStats>? = ArrayList()
)
