/*
 * Holds weekly training volume as hours and distance, the distance measured in a
 * Workout.Segment.DistanceUnit, read from snake_case JSON keys.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.Workout

data class WeeklyTrainingVolume(
    @SerializedName("hours_per_week") var hoursPerWeek: Double,
    @SerializedName("distance_per_week") var distancePerWeek: Double,
    @SerializedName("distance_unit") var distanceUnit: Workout.Segment.DistanceUnit,
)
