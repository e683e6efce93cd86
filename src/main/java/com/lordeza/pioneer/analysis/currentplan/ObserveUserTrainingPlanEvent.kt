/*
 * Handles a new user event inside a coroutine. It records the event in a shared ref, forwards it
 * to the view model, and then switches to the main dispatcher to rebuild the plan data. The
 * rebuild draws on the shared refs and the LiveData. The refs hold state shared with other
 * observers, so the event is written before the rebuild reads eventToDisplay.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores the user event, passes it to the view model and refreshes the plan data on the main thread.
 */
suspend fun observeUserTrainingPlanEvent(
    eventToDisplay: Ref.ObjectRef<UserEventDetail?>,
    userEvent: UserEventDetail?,
    model: CurrentPlanFragmentViewModel,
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
    // Set before the rebuild, which receives eventToDisplay, so the rebuild sees the new event
    // rather than the previous one.
    eventToDisplay.element = userEvent
    model.setTrainingPlanEvent(userEvent)
    // Update on the main thread
    withContext(Dispatchers.Main) {
        // Under Dispatchers.Main the caller suspends until the rebuild returns. The refs passed
        // along carry values stored by other observers.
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
}
