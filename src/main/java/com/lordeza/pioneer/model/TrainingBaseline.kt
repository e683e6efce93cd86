/*
 * Holds a training baseline read from JSON by Gson, bundling critical power, auto critical power,
 * weight, test results, training zones and optional environment, onboarding, mode and estimation
 * data. Callers read critical power through getCp, which filters out small values, and check
 * isInEstimationMode, which is false whenever cpMode is absent.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.network.model.OnboardingInfo

/**
 * zones is the only var field, so it can be replaced after parsing, and it may be null alongside
 * the four trailing optional fields.
 */
data class TrainingBaseline(

    @SerializedName("critical_power")
    val cp : Float,
    @SerializedName("critical_power_auto")
    val cpAuto : Float,

    @SerializedName("weight")
    val weight : Float,
    @SerializedName("updated_time")
    val updatedTime : String,

    @SerializedName("cptest_result")
    val results: ArrayList<CPTestResult>,
    @SerializedName("training_zones")
    var zones: ArrayList<TrainingZone>?,
    @SerializedName("env_info")
    val envInfo : CriticalPowerHistoricalPoint.EnvironmentalInfo? = null,
    @SerializedName("onboarding_info")
    val onboardingInfo : OnboardingInfo? = null,
    @SerializedName("critical_power_mode")
    val cpMode : CPMode? = null,
    @SerializedName("critical_power_estimation")
    val cpEstimation : GetStartedState? = null
){
    /**
     * Gives cp only when it exceeds 1; for example 0.0 or 1.0 give null, while 250.0 gives 250.0.
     */
    fun getCp() : Float? {
        return if (cp > 1f) { cp } else { null }
    }

    /** Is the current baseline created by an estimated CP or was an actual CPTest completed? */
    val isInEstimationMode : Boolean
        get() = (cpMode == CPMode.ESTIMATION)
}
