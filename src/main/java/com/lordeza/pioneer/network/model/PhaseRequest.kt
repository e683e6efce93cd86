/*
 * Describes a phase by name, description and workout types, where includesLongRun defaults to true
 * and numWeeks to 0.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

data class PhaseRequest(
    val name: String,
    val description: String,
    val scale: Double = 1.0,
    @SerializedName("include_long")
    val includesLongRun: Boolean = true,
    @SerializedName("workout_types")
    val workoutTypes: List<String>,
    var order: Int = 0,
    @SerializedName("num_weeks")
    val numWeeks: Int = 0
)
