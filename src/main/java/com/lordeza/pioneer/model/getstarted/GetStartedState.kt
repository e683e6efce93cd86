/*
 * Holds a Gson-mapped snapshot of a get-started estimation and derives two values from it: the
 * list of workout ids and whether the estimation is still ongoing. Both derived values read only
 * the fields shown here. Of those fields, completed and status are the ones that can be reassigned
 * after parsing.
 */
package com.lordeza.pioneer.model.getstarted

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.getstarted.v2.GetStartedCurrentStatus
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone

data class GetStartedState(
    @SerializedName("current_training_status")
    val currentTrainingStatus: GetStartedCurrentStatus? = null,
    @SerializedName("cp_estimation_method")
    val cpEstimationMethod: GetStartedFlowDone? = null,
    @SerializedName("user_plan_id")
    val userPlanId: Long? = null,
    @SerializedName("user_workout_ids")
    val userWorkoutIds: List<Long>? = null,

    var completed: Boolean? = null,
    val workouts: List<GetStartedWorkout>? = null,
    val deleted: Boolean? = null,
    val result: Double? = null,

    @SerializedName("created_time")
    val createdTime: String? = null,
    @SerializedName("updated_time")
    val lastUpdatedTime: String? = null,

    var status: EstimationStatus? = null
) {
    /**
     * Prefers ids taken from the workout objects and falls back to userWorkoutIds only when
     * workouts is null, so an empty workouts list yields an empty list rather than the fallback.
     */
    fun getWorkoutIds(): List<Long>? = this.workouts?.map { it.workoutId } ?: userWorkoutIds

    /**
     * The getter is renamed on the JVM because its default name would clash with getWorkoutIds().
     */
    val workoutIds: List<Long>?
        @JvmName("workoutIdsRef") get() = getWorkoutIds()

    /**
     * True only when completed and deleted are not true, the estimation method and training status
     * are set, status is null, STARTED or NONE, and userWorkoutIds is non-empty or some workout is
     * uncompleted. Example: status STARTED with two completed workouts and no userWorkoutIds gives
     * false.
     */
    val isOngoing: Boolean
        get() = completed != true &&
                deleted != true &&
                this.cpEstimationMethod != null &&
                this.currentTrainingStatus != null &&
                this.status != EstimationStatus.ERROR &&
                this.status != EstimationStatus.ABORTED &&
                this.status != EstimationStatus.DISCARDED &&
                this.status != EstimationStatus.COMPLETED &&
                (
                    !userWorkoutIds.isNullOrEmpty() ||
                    workouts?.filter { !it.completed }?.isNotEmpty() == true
                )

}
