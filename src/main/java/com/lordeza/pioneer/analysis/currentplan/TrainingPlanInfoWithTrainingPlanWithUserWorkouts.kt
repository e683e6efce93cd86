package com.lordeza.pioneer.analysis.currentplan

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.FormPowerRegressionResponse
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail

/**
 * Contains everything for training plan info on the Current Plan screen.
 */
data class TrainingPlanInfoWithTrainingPlanWithUserWorkouts (
    val userPlanInfo: UserTrainingPlanInfoWithTrainingPlan?,
    val userWorkoutInfos: List<UserWorkoutInfoWithWorkout>,
    val supplementalInfos: List<SupplementalInfo>,
    val currentPlanRuns: List<RunSummary>,
    val event: UserEventDetail? = null,
    val formPowerRegressionResponse: FormPowerRegressionResponse? = null
)
