/*
 * Asks the view model to restore a swapped-out suggested workout, then shows any resulting
 * FuelError on the main dispatcher.
 */
package com.lordeza.pioneer.summary

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SummaryFragment.restoreSwappedOutWorkout(workout: UserWorkoutInfoWithWorkout) {
    val error: FuelError? = summaryFragmentViewModel.restoreSwappedOutSuggestedWorkoutIfPossible(workout)
    // The error display touches the UI, so it runs on the main dispatcher whatever context the
    // caller uses.
    withContext(Dispatchers.Main) {
        showCurrentUserWorkoutMenuError(error)
    }
}
