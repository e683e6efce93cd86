package com.lordeza.pioneer.analysis.currentplan

import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

/**
 * Function to unpair a workout from the user plan and then log that it was unpaired
 */
suspend fun CurrentPlanFragmentViewModel.unpairWorkoutFromTrainingPlanAndLog(
    planInfo: UserTrainingPlanNetwork?,
    lastEventId: Long?
) {
    // get the user plan info from the network plan
    val userTrainingPlanInfo = planInfo?.toUserTrainingPlanInfo() ?: return

    // update
    repository.update(userTrainingPlanInfo)

    // log the workout being unpaired
    AnalyticsUtil.logEvent(
        App.analytics, AnalyticsUtil.Event.CurrentTrainingPlanWorkoutEventUnpaired,
        listOf(
            Pair(AnalyticsUtil.EventProperty.PlanID.id, userTrainingPlanInfo.id),
            Pair(AnalyticsUtil.EventProperty.EventID.id, lastEventId?.toString() ?: "")
        )
    )
}
