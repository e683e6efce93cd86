package com.lordeza.pioneer.summary

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// fetches the workout recommendations and then handles the
// result on the main thread
suspend fun SummaryFragment.showCurrentUserWorkoutMenuOptions(workout: UserWorkoutInfoWithWorkout) {
    val fetchedWorkoutRecommendationsResponse: FuelError? =
        summaryFragmentViewModel.generateWorkoutRecommendations()
    // The fetch runs in the caller's context. Only the result handling, which touches the UI,
    // switches to Main.
    withContext(Dispatchers.Main) {
        showCurrentUserWorkoutMenuOptionsResult(fetchedWorkoutRecommendationsResponse, workout)
    }
}
