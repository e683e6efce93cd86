/*
 * Scheduling preferences mapped by Gson. Four fields get snake_case keys through SerializedName,
 * while continuous and tags keep their own names. The two nullable fields start as null, which
 * Gson omits by default.
 */
package com.lordeza.pioneer.training_plans.schedule

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.training_plans.RaceChoice

data class SchedulePlanPrefs(
        @SerializedName("long_run_day")
        var longRunDay: Int = 5,
        @SerializedName("days_per_week")
        var daysPerWeek: Int = 3,
        var continuous: Boolean = false,
        var tags: List<String> = arrayListOf(RaceChoice.Intro.serverValue),
        @SerializedName("filter_by_cp")
        var filterByCp: Boolean? = null,
        @SerializedName("longest_run_duration_in_sec")
        var longestRunDurationInSec: Int? = null
)
