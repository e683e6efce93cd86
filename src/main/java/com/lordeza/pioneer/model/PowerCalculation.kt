/*
 * Gson maps the snake_case JSON keys named in SerializedName onto these properties, giving power
 * and time ranges, their suggested counterparts, and three training condition values.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class PowerCalculation(
        @SerializedName("power_range")
        val powerRange: TargetRange,
        @SerializedName("time_range")
        val timeRange: TargetRange,
        @SerializedName("power_range_suggested")
        val suggestedPowerRange: TargetRange,
        @SerializedName("time_range_suggested")
        val suggestedTimeRange: TargetRange,
        @SerializedName("training_elevation")
        val trainingElevation: Double,
        @SerializedName("training_humidity")
        val trainingHumidity: Double,
        @SerializedName("training_temp")
        val trainingTemperature: Double
)
