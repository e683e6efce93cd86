package com.lordeza.pioneer.model.trainingplan

import androidx.annotation.Keep
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import java.util.ArrayList

@Keep
class UserTrainingPlanInfoWithTrainingPlan {
    var userTrainingPlanInfo: UserTrainingPlanInfo? = null
    var trainingPlan: TrainingPlan? = null

    /**
     * This returns null unless both userTrainingPlanInfo and trainingPlan are set.
     */
    fun toNetworkUserTrainingPlan(): UserTrainingPlanNetwork? {
        // Local copies let the null checks smart-cast the mutable properties.
        val userPlanInfo = userTrainingPlanInfo
        val trainingPlan = trainingPlan
        return if (userPlanInfo != null && trainingPlan != null) {
            UserTrainingPlanNetwork(
                id = userPlanInfo.id,
                eventId = userPlanInfo.eventID,
                paused = userPlanInfo.paused,
                deleted = userPlanInfo.deleted,
                isPublic = trainingPlan.isPublic,
                raceType = userPlanInfo.raceType,
                startDate = userPlanInfo.startDate,
                endDate = userPlanInfo.endDate,
                updatedTime = userPlanInfo.updatedTime,
                0.0,
                ArrayList(),
                tp = trainingPlan
            )
        } else {
            null
        }
    }

}
