/*
 * Holds one labeled CP test result that Gson fills from the power, speed and duration JSON keys.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class CPTestResult (
    @SerializedName("label") val label: String,
    @SerializedName("power") val power: Float,
    @SerializedName("speed") val speed: Float,
    @SerializedName("duration") val duration: Int
)
