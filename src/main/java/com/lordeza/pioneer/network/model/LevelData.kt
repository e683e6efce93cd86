/*
 * Describes one training plan level decoded by Gson: a critical power band, a duration in weeks,
 * weekly MinMax ranges, peak workouts and optional display resource ids.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.R

data class LevelData(
    val level: Int,

    @SerializedName("critical_power_max")
    var criticalPowerMax: Double? = null,

    @SerializedName("critical_power_min")
    var criticalPowerMin: Double? = null,

    @SerializedName("duration_in_weeks")
    var weeks: Double? = null,

    @SerializedName("runs_per_week")
    var runsPerWeek: MinMax? = null,

    @SerializedName("high_intensity_workouts_per_week")
    var highIntensityWorkoutsPerWeek: MinMax? = null,

    @SerializedName("peak_workouts")
    var peakWorkouts: MutableList<PeakWorkout>? = null,

    val colorRes: Int? = null,

    val drawableRes: Int? = null) {

    companion object {
        /**
         * Builds four fallback levels. The second positional argument is the maximum and the third
         * is the minimum, so level 2 spans 2.9 to 3.5. Each level's minimum equals the previous
         * level's maximum, and level 1 starts at 0.0.
         */
        fun getDefaultLevelList(): ArrayList<LevelData> = arrayListOf(
                LevelData(1, 2.9, 0.0, colorRes = R.color.colorTrainingPlanLevel1),
                LevelData(2, 3.5, 2.9, colorRes = R.color.colorTrainingPlanLevel2),
                LevelData(3, 4.2, 3.5, colorRes = R.color.colorTrainingPlanLevel3),
                LevelData(4, 4.9, 4.2, colorRes = R.color.colorTrainingPlanLevel4)
        )
    }
}
