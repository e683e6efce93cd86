/*
 * Plan record read from JSON by Gson, with week length, tags and PlanPhase list.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers may omit tags but must pass phases, possibly null.
 */
data class TrainingPlan(
    @SerializedName("id")
    val ID: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("week_length")
    val weekLength: Int,
    @SerializedName("tags")
    val tags: List<String>? = null,
    @SerializedName("phases")
    val phases: List<PlanPhase>?
)
