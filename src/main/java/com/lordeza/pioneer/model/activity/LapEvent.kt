/*
 * Marks one lap. Gson maps the JSON key workout_step to workoutStep.
 */
package com.lordeza.pioneer.model.activity

import com.google.gson.annotations.SerializedName

data class LapEvent(
    val timestamp: Long,
    val trigger: LapTrigger?,
    @SerializedName("workout_step") val workoutStep: Int?
)
