/*
 * Pairs a stored plan record with its TrainingPlan for Room queries, turns the pair into the
 * network model, and compares lists of such pairs. Room loads trainingPlan by matching the
 * record's id against TrainingPlan's userTrainingPlanId.
 */
package com.lordeza.pioneer.model.trainingplan

import androidx.room.Embedded
import androidx.room.Relation
import androidx.annotation.Keep
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork

@Keep
class UserTrainingPlanInfoWithTrainingPlan {
    @Embedded
    var userTrainingPlanInfo: UserTrainingPlanInfo? = null
    @Relation(parentColumn = "id", entityColumn = "userTrainingPlanId")
    var trainingPlan: TrainingPlan? = null

    fun toNetworkUserTrainingPlan(): UserTrainingPlanNetwork? {
        val userPlanInfo = userTrainingPlanInfo
        val trainingPlan = trainingPlan
        // Both halves are required, and if either is null the result is null. Only the public flag
        // comes from the plan rather than the record.
        return if (userPlanInfo != null && trainingPlan != null) {
            UserTrainingPlanNetwork(
                id = userPlanInfo.id,
                eventID = userPlanInfo.eventID,
                paused = userPlanInfo.paused,
                deleted = userPlanInfo.deleted,
                public = trainingPlan.isPublic,
                raceType = userPlanInfo.raceType,
                startDate = userPlanInfo.startDate,
                endDate = userPlanInfo.endDate,
                updatedTime = userPlanInfo.updatedTime,
                scalingRatioDif = userPlanInfo.scalingRatioDif,
                expectedPdc = userPlanInfo.expectedPdc,
                plan = trainingPlan
            )
        } else {
            null
        }
    }

}

fun List<UserTrainingPlanInfoWithTrainingPlan>.contentsEqual(anotherList: List<UserTrainingPlanInfoWithTrainingPlan>): Boolean {
    val first = this.sortedBy { it.userTrainingPlanInfo?.id }
    val second = anotherList.sortedBy { it.userTrainingPlanInfo?.id }

    // This check is needed because zip stops at the shorter list, which would hide extra elements.
    if (first.size != second.size) return false

    // Pairs are compared after sorting by id, so [id 2, id 1] equals [id 1, id 2]. Only the record
    // and three plan fields are compared, and other plan fields are ignored.
    return first.zip(second).all { it.first.userTrainingPlanInfo == it.second.userTrainingPlanInfo
            && it.first.trainingPlan?.weeksLength == it.second.trainingPlan?.weeksLength
            && it.first.trainingPlan?.workoutInfos == it.second.trainingPlan?.workoutInfos
            && it.first.trainingPlan?.networkWorkoutInfoIrs == it.second.trainingPlan?.networkWorkoutInfoIrs
    }
}
