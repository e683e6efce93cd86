/*
 * Refreshes the displayed event, reusing the cached power calculation when the event's calculation
 * parameters match it and otherwise recomputing it with FuelUtil and caching the new result. Both
 * paths switch to the main dispatcher for the update and pass the remaining arguments straight
 * through. The cache is read and written on the viewModel argument, while updateEventOnMain and
 * updatePowerCalculationOnMain are called on the receiver.
 */
package com.lordeza.pioneer.analysis.currentplan

import androidx.lifecycle.MediatorLiveData
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.FormPowerRegressionResponse
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.FuelUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Updates the event to display, recomputing its power calculation when the parameters changed
 */
suspend fun CurrentPlanFragmentViewModel.observeUserPlanEventDisplay(
    userEvent: UserEventDetail,
    viewModel: CurrentPlanFragmentViewModel,
    eventToDisplay: UserEventDetail?,
    firstPlanInfoShot: Boolean,
    firstCurrWktsShot: Boolean,
    userWorkoutInfos: List<UserWorkoutInfoWithWorkout>?,
    runSummaries: List<RunSummary>?,
    thisApply: MediatorLiveData<Pair<TrainingPlanInfoWithTrainingPlanWithUserWorkouts, Boolean>>,
    userPlanInfo: UserTrainingPlanInfoWithTrainingPlan?,
    userHasLibraryAccess: Boolean,
    supplements: List<SupplementalInfo>?,
    formPowerRegressionResponse: FormPowerRegressionResponse?
) {
    // The cache pairs parameters with their result. A null cache gives null here, so unless the
    // parameters are null as well, the event goes to the recompute branch.
    if (userEvent.calculationParameters == viewModel.powerCalculationForEvent?.first) {
        // With matching parameters, only an event that differs from the one on display causes an
        // update; an equal event leaves everything as it is.
        if (eventToDisplay != userEvent) {
            // ensure anything dependent on the mainthread occurs there
            withContext(Dispatchers.Main) {
                this@observeUserPlanEventDisplay.updateEventOnMain(
                    eventToDisplay,
                    userEvent,
                    firstPlanInfoShot,
                    firstCurrWktsShot,
                    userWorkoutInfos,
                    runSummaries,
                    thisApply,
                    userPlanInfo,
                    userHasLibraryAccess,
                    supplements,
                    formPowerRegressionResponse
                )
            }
        }
    } else {
        // Runs in the caller's context, before the switch to Main.
        val powerCalculation = FuelUtil.getPowerCalculation(userEvent.calculationParameters)
        // A null first part leaves the cache unchanged and skips the update, so a later call with
        // the same parameters recomputes again.
        powerCalculation.first?.let {
            // Cached before the main-thread update, so later calls with equal parameters take the
            // first branch instead of recomputing.
            viewModel.powerCalculationForEvent =
                Pair(userEvent.calculationParameters, it)

            // ensure anything dependent on the mainthread occurs there
            withContext(Dispatchers.Main) {
                this@observeUserPlanEventDisplay.updatePowerCalculationOnMain(
                    eventToDisplay,
                    userEvent,
                    viewModel,
                    firstPlanInfoShot,
                    firstCurrWktsShot,
                    userWorkoutInfos,
                    runSummaries,
                    thisApply,
                    userPlanInfo,
                    userHasLibraryAccess,
                    supplements,
                    formPowerRegressionResponse
                )
            }
        }
    }
}
