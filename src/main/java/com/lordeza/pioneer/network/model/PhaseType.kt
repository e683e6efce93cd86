/*
 * Holds one training phase type from JSON; Gson maps the snake_case keys onto these properties.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

data class PhaseType(
    var id: String? = null,
    val name: String,
    val description: String,
    val scale: Double,
    @SerializedName("workout_types") val workoutTypes: List<String>,
    @SerializedName("include_long") val includeLong: Boolean
)
