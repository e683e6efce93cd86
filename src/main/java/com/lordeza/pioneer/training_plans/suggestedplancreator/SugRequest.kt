package com.lordeza.pioneer.training_plans.suggestedplancreator

import com.google.gson.annotations.SerializedName

/**
 * Simple request model for a suggested plan.
 */
data class SugRequest(
    var planId: Long = -1L,
    @SerializedName("num_weeks") var numWeeks: Int = 0,
    @SerializedName("long_run_day") var longRunDay: Int = 0,
    var continuous: Boolean = true,
    @SerializedName("days_per_week") var daysPerWeek: Int = 3
)
