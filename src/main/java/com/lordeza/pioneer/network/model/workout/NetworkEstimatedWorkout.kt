package com.lordeza.pioneer.network.model.workout

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.Intensity

/**
 * A workout [workout] from the backend has [estimates] that
 * provide the estimated effect of the workout on the runner,
 * as well as an optional [intensityZones] value for each
 * intensity zone.
 */
data class NetworkEstimatedWorkout(
    val workout: Workout,
    val estimates: List<NetworkEstimateBlock>?,
    @SerializedName("intensity_zones") val intensityZones: List<Int>? = Intensity.entries.map { 0 }
)
