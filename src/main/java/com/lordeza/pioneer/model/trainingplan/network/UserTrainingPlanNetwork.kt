package com.lordeza.pioneer.model.trainingplan.network

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import org.threeten.bp.LocalDateTime

/**
 * This class represents a training plan as returned from the API
 * when represented as a user training plan
 */
data class UserTrainingPlanNetwork (
    var id: Long,
    @SerializedName("event_id") val eventID: Long,
    val paused: Boolean,
    val deleted: Boolean,
    val public: Boolean,
    @SerializedName("race_type")  val raceType: String,
    @SerializedName("start_date")    val startDate: LocalDateTime,
    @SerializedName("end_date")  val endDate: LocalDateTime? = null,
    @SerializedName("updated_time")  val updatedTime: String,
    @SerializedName("scaling_ratio_diff")  val scalingRatioDif: Double? = null,
    @SerializedName("expected_pdc")  val expectedPdc: List<Double>? = null,
    @SerializedName("plan") val plan: TrainingPlan
) {

    /**
     * forceId, when given, replaces plan.id as the id; for example, forceId 7 gives
     * id 7 whatever plan.id is. userTrainingPlanId always takes this user plan's id.
     */
    fun toTrainingPlan(forceId: Long? = null): TrainingPlan {

        // The unnamed null is placed by position into the parameter after userTrainingPlanId, so it breaks
        // if the TrainingPlan constructor order changes.
        return TrainingPlan(
            id = if (forceId != null) forceId else plan.id,
            name = plan.name,
            description = plan.description,
            weekLength = plan.weekLength,
            tags = plan.tags,
            goalType = plan.goalType,
            userTrainingPlanId = this.id,
            null,
            isPublic = this.public,
            adjustmentType = plan.adjustmentType,
            phases = plan.phases,
            workoutInfos = plan.workoutInfos
        )
    }

    /**
     * Holds only the per-user state: public and the nested plan are dropped, so toTrainingPlan is
     * needed for those.
     */
    fun toUserTrainingPlanInfo(): UserTrainingPlanInfo {
        return UserTrainingPlanInfo (
            id = this.id,
            eventID = this.eventID,
            paused = this.paused,
            deleted = this.deleted,
            raceType = this.raceType,
            startDate = this.startDate,
            endDate = this.endDate,
            updatedTime = this.updatedTime,
            expectedPdc = this.expectedPdc,
            scalingRatioDif = this.scalingRatioDif
        )
    }
}
