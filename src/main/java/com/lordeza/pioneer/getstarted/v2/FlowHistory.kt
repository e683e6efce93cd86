/*
 * Mutable holder for two optional flow answers, each null until set.
 */
package com.lordeza.pioneer.getstarted.v2

data class FlowHistory(
    var getStartedCurrentStatus: GetStartedCurrentStatus? = null,
    var usingLordezaPlan: PlanningOnUsingTrainingPlan? = null
)
