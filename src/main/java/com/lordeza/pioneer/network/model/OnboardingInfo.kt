package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.getstarted.GetStartedFlowOption

/**
 * OnboardingInfo
 *
 * Information about the user relating to first use of the app.
 *
 * @property firstCpSource        the onboarding option chosen by the user
 * @property createdTime          the creation time, if any
 */
data class OnboardingInfo(
    @SerializedName("first_cp_source")
    val firstCpSource: GetStartedFlowOption? = null,
    @SerializedName("created_time")
    val createdTime: String? = null
)
