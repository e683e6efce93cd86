/*
 * Pairs each current-status option with a display string resource and a service identifier, and
 * resolves a service identifier back to its option.
 */
package com.lordeza.pioneer.getstarted.v2

import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase

/**
 * Enum that keeps the Current Status objects options
 */
enum class GetStartedCurrentStatus(
    @StringRes val descriptionStringRes: Int,
    val serviceId: String
) {
    NOT_FOLLOWING_A_TP(R.string.not_following_a_tp_currently, "no_plan"),
    LIKE_TO_START_A_TP(R.string.would_like_to_Start_a_tp_next_two_weeks, "future_plan"),
    CURRENTLY_FOLLOWING_A_TP(R.string.currently_following_a_tp, "current_plan");

    companion object {
        /**
         * Returns the first entry whose serviceId matches through equalsIgnoreCase, or null when
         * none does.
         */
        fun getGetStartedCurrentStateFromString(identifier: String?): GetStartedCurrentStatus? =
            GetStartedCurrentStatus.values().find {
                it.serviceId.equalsIgnoreCase(identifier)
            }
    }
}
