/*
 * Pairs a workout's description with its name key, read from JSON name_key.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

data class PeakWorkout(
    @SerializedName("name_key")
    val nameKey: String,
    val description: String,
)
