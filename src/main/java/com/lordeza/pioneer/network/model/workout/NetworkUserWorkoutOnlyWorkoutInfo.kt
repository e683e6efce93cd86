/*
 * Gson-mapped workout payload holding only identity, source and the nested Workout, without
 * calendar fields; every parameter has a default, so keys missing from the JSON keep values such
 * as id -1.
 */
package com.lordeza.pioneer.network.model.workout

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.Source

data class NetworkUserWorkoutOnlyWorkoutInfo(
    @SerializedName("id") val id: Long = -1,
    @SerializedName("source") val source: Source = Source.Lordeza,
    @SerializedName("source_id") val sourceID: String = "",
    @SerializedName("workout") var workout: Workout = Workout(),
    @SerializedName("recommendation_id") var recommendationId: String? = null,
    @SerializedName("previous_workout_id") var previousWorkoutId: Long? = null
)
