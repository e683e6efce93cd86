/*
 * Holds the ids of two devices from JSON; either may be null.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class LatestDuoSetup(
    @SerializedName("device_a_id")
    val deviceA: String?,
    @SerializedName("device_b_id")
    val deviceB: String?,
)
