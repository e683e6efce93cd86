package com.lordeza.pioneer.getstarted.v2

import com.lordeza.pioneer.extensions.equalsIgnoreCase

/**
 * The way the get-started flow estimates the user's critical power; serviceId is the backend's
 * name for it.
 */
enum class GetStartedFlowDone(val serviceId: String) {
    EASY_RUNS("easy_runs"),
    SINGLE_RUN("single_run"),
    ONE_WEEK_TESTING("one_week_testing");

    companion object {
        /**
         * Matches serviceId ignoring case; null when no constant matches.
         */
        fun getStartedFLowMethod(serviceId: String?): GetStartedFlowDone? =
            values().find { it.serviceId.equalsIgnoreCase(serviceId) }
    }
}
