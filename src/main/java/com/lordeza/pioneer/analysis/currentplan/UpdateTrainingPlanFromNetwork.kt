package com.lordeza.pioneer.analysis.currentplan

import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork

/**
 * Function for updating the user plan from a network request
 */
suspend fun CurrentPlanFragmentViewModel.updateTrainingPlanFromNetwork(
    planInfo: UserTrainingPlanNetwork?
) {
    // get the user plan info from the network plan
    val userTrainingPlanInfo = planInfo?.toUserTrainingPlanInfo() ?: return

    // update
    repository.update(userTrainingPlanInfo)
}
