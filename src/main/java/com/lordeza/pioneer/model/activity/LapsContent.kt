/*
 * Groups laps, workout laps, and start and stop timestamps for Gson. Each list defaults to null,
 * so an absent key leaves it null.
 */
package com.lordeza.pioneer.model.activity

import com.google.gson.annotations.SerializedName

data class LapsContent(
    val laps: List<LapEvent>? = null,
    @SerializedName("workout_laps")
    val workoutLaps: List<LapEvent>? = null,
    @SerializedName("start_timestamps")
    val startTimestamps: List<Long>? = null,
    @SerializedName("stop_timestamps")
    val stopTimestamps: List<Long>? = null
)
