/*
 * Carries five optional lists of doubles that Gson reads from snake_case keys; a list stays null
 * when its key is absent, so callers must handle null.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class PowerCourseCalculation(
    @SerializedName("timestamp_list")
    val timestampList: List<Double>? = null,
    @SerializedName("speed_list")
    val speedList: List<Double>? = null,
    @SerializedName("elevation_list")
    val elevationList: List<Double>? = null,
    @SerializedName("distance_list")
    val distanceList: List<Double>? = null,
    @SerializedName("total_power_list")
    val totalPowerList: List<Double>? = null
)
