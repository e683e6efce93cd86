/*
 * A named power range, with low and high bounds, that Gson fills from snake_case JSON keys.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class TrainingZone(
        @SerializedName("power_low") val powerLow: Float,
        @SerializedName("power_high") val powerHigh: Float,
        @SerializedName("name") val name: String)
