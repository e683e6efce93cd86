/*
 * Carries a list of phase structures plus a total week count read from total_weeks.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

data class PhasesStructureResponse(
    @SerializedName("total_weeks") var totalWeeks: Int = 1,
    var breakdown: @JvmSuppressWildcards List<PhaseStructure>,
)
