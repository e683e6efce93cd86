/*
 * Holds a Gson-deserialized list of training plans plus three integer lists: scores, seconds per
 * week and days per week. The last two are read from snake_case JSON keys.
 */
package com.lordeza.pioneer.model.trainingplan

import com.google.gson.annotations.SerializedName

data class TrainingPlanListResponse (
    val plans : List<TrainingPlan>,
    val scores : List<Int>,
    @SerializedName("seconds_per_week")
    val secondsPerWeek : List<Int>,
    @SerializedName("days_per_week")
    val daysPerWeek : List<Int>
)
