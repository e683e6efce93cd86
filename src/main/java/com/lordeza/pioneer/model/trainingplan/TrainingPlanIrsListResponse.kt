/*
 * Maps a JSON response of training plans, scores, seconds per week and days per week via Gson
 * names, and converts it into a TrainingPlanListResponse.
 */
package com.lordeza.pioneer.model.trainingplan

import com.google.gson.annotations.SerializedName

data class TrainingPlanIrsListResponse(

    /**
     * List of [TrainingPlan]s.
     */
    @SerializedName("plan_irs")
    val planIrs: List<TrainingPlan>,

    val scores: List<Int>,

    @SerializedName("seconds_per_week")
    val secondsPerWeek: List<Int>,

    @SerializedName("days_per_week")
    val daysPerWeek: List<Int>
) {
    /**
     * Passes the four lists positionally in declaration order, with no length check or copying
     * here.
     */
    fun toTrainingPlanListResponse() =
        TrainingPlanListResponse(planIrs, scores, secondsPerWeek, daysPerWeek)
}
