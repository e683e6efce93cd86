/*
 * Applies a workout picked on another screen: if a workout was marked for replacement it is
 * swapped for the picked id, otherwise the picked workout is added to the scheduled plan.
 */
package com.lordeza.pioneer.analysis.currentplan

import androidx.activity.result.ActivityResult
import com.lordeza.pioneer.extensions.getLongExtra
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CurrentPlanFragment.handleWorkoutPickedResult(result: ActivityResult) {
    val workoutReplacing = viewModel.userWorkoutToReplace
    // set to null after using it
    viewModel.userWorkoutToReplace = null
    val workoutId = result.getLongExtra("WORKOUT_ID_PICKED", -1)
    if (workoutReplacing != null) {
        // In this branch loading is hidden by the success and error callbacks.
        viewModel.updateUserWorkout(workoutReplacing,
            workoutId,
            { hideLoading() },
            { error ->
                showSnackBarDefaultError(error)
                hideLoading()
            })
    } else {
        viewModel.getWorkout(workoutId)?.let { viewModel.addWorkoutToScheduledPlan(it) }
        withContext(Dispatchers.Main) { hideLoading() }
    }
}
