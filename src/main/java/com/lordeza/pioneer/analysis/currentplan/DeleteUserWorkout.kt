package com.lordeza.pioneer.analysis.currentplan

import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Method used to attempt deleting a user's workout.
 * displays a SnackBar in case of failure and hides the local loading spinner.
 * In case of success it also removes the workout from the view model and logs an analytics event
 * @param userWorkout: [UserWorkoutInfoWithWorkout] workout to be deleted
 */
internal suspend fun CurrentPlanFragment.requestDeleteUserWorkout(userWorkout: UserWorkoutInfoWithWorkout) {
    val error = FuelUtil.deleteWorkout(userWorkout.userWorkoutInfo)
    if (error == null) {
        // The workout leaves the view model only after the server call reports no error.
        viewModel.deleteWorkout(userWorkout)

        App.analytics.logEvent(
            AnalyticsUtil.Event.CurrentTrainingPlanWorkoutRemoved,
            listOf(
                AnalyticsUtil.EventProperty.PlanID.id to viewModel.currentUserTrainingPlan.value?.userTrainingPlanInfo?.id?.toString().orEmpty(),
                AnalyticsUtil.EventProperty.WorkoutID.id to userWorkout.getAnalyticsProperties()
            )
        )

        // The spinner is hidden on the main dispatcher because this suspend function may run
        // elsewhere.
        withContext(Dispatchers.Main) {
            hideLoading()
        }
    } else {
        withContext(Dispatchers.Main) {
            hideLoading()
            showSnackBarDefaultError(error)
        }
    }
}
