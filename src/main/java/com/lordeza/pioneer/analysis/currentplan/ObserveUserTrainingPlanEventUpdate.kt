/*
 * Does the same job as the suspend event handler but runs synchronously: it writes the event into
 * the shared ref and rebuilds the plan data at once. It does not notify the view model or switch
 * dispatcher.
 */
package com.lordeza.pioneer.analysis.currentplan

import androidx.lifecycle.MediatorLiveData
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.FormPowerRegressionResponse
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import kotlin.jvm.internal.Ref

/**
 * Stores the user event and refreshes the plan data.
 */
fun observeUserTrainingPlanEventUpdate(
    eventToDisplay: Ref.ObjectRef<UserEventDetail?>,
    userEvent: UserEventDetail?,
    firstPlanInfoShot: Ref.BooleanRef,
    firstCurrWktsShot: Ref.BooleanRef,
    userWorkoutInfos: Ref.ObjectRef<List<UserWorkoutInfoWithWorkout>?>,
    runSummaries: Ref.ObjectRef<List<RunSummary>?>,
    liveData: MediatorLiveData<Pair<TrainingPlanInfoWithTrainingPlanWithUserWorkouts?, Boolean?>>,
    userPlanInfo: Ref.ObjectRef<UserTrainingPlanInfoWithTrainingPlan?>,
    userHasLibraryAccess: Ref.BooleanRef,
    supplements: Ref.ObjectRef<List<SupplementalInfo>?>,
    formPowerRegressionResponse: Ref.ObjectRef<FormPowerRegressionResponse?>
) {
    // Comes first because eventToDisplay is one of the refs the rebuild reads.
    eventToDisplay.element = userEvent
    // Runs on the caller's thread. Unlike the suspend variant, this path never passes the event to
    // the view model.
    observeUserTrainingPlanFullInfoWithMembershipAccessLambda21Update(
        firstPlanInfoShot,
        firstCurrWktsShot,
        userWorkoutInfos,
        runSummaries,
        liveData,
        userPlanInfo,
        userHasLibraryAccess,
        supplements,
        eventToDisplay,
        formPowerRegressionResponse
    )
}
