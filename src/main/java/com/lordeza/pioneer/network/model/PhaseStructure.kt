/*
 * Gives a phase type a sort order and week count, both defaulting to 0.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

data class PhaseStructure (
    @SerializedName("order")
    var sortOrder: Int = 0,
    @SerializedName("phase_type")
    var phaseType: String,
    @SerializedName("num_weeks")
    var numWeeks: Int = 0
)
