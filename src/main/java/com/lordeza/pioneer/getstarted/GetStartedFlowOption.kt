/*
 * Lists the get-started paths with the strings the backend uses; each Gson serialized name equals
 * its backendVal, so JSON parsing and manual lookup agree.
 */
package com.lordeza.pioneer.getstarted

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.extensions.equalsIgnoreCase

enum class GetStartedFlowOption(val backendVal: String) {
    @SerializedName("intro-plan")
    INTRO_PLAN("intro-plan"),

    @SerializedName("historical-best-effort")
    HISTORICAL_BEST_EFFORT("historical-best-effort"),

    @SerializedName("workout-test")
    WORKOUT_TEST("workout-test"),

    @SerializedName("not-set")
    NOT_SET("not-set"),
    ;

    companion object {
        fun getStartedFlowByBackendVal(backendVal: String?): GetStartedFlowOption? {
            // Matches case-insensitively; an unknown string gives null rather than NOT_SET.
            return values().firstOrNull { option -> option.backendVal.equalsIgnoreCase(backendVal) }
        }
    }
}
