/*
 * Schedules a user's workout on a given day through the view model, then hides the loading spinner
 * on the main thread.
 */
package com.lordeza.pioneer.analysis.currentplan

import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

internal suspend fun CurrentPlanFragment.addWorkoutOnDay(userWorkout: UserWorkoutInfoWithWorkout, currentDay: LocalDate) {
    userWorkout.workout?.let {
        viewModel.dayToAddWorkout = currentDay
        viewModel.addWorkoutToScheduledPlan(it)
    }
    // Runs even when the workout is null, so the spinner is hidden either way.
    withContext(Dispatchers.Main) {
        hideLoading()
    }
}
