/*
 * Describes one named phase with a summary and a start and end day, read from JSON by Gson.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class PlanPhase(
    @SerializedName("name")
    val name: String,
    @SerializedName("summary")
    val summary: String,
    @SerializedName("start_day")
    val startDay: Int,
    @SerializedName("end_day")
    val endDay: Int
)
