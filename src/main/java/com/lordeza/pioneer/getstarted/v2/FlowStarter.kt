package com.lordeza.pioneer.getstarted.v2

/**
 * Enum that keeps the flow origins
 */
enum class FlowStarter(val id: String) {
    GET_STARTED("get_started"),
    /**
     * The id leaves out the THAN in the constant name.
     */
    MORE_OR_EQUAL_THAN_90_DAYS("more_or_equal_90_days"),
    WITHIN_30_DAYS("within_30_days"),
    RESET_CP("reset_cp")
}
