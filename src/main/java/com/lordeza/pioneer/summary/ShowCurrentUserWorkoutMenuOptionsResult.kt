package com.lordeza.pioneer.summary

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

// this method Handles the result of the workout recommendations
// and shows the correct "Swap workout" options that would-be
// presented afterwards
suspend fun SummaryFragment.showCurrentUserWorkoutMenuOptionsResult(
    fetchedWorkoutRecommendationsResponse: FuelError?,
    workout: UserWorkoutInfoWithWorkout,
) {
    // Loading is hidden before either branch runs.
    hideLoading()
    // A null error means the recommendations were fetched, so the swap options can be shown for
    // this workout.
    if (fetchedWorkoutRecommendationsResponse == null) {
        showSwapScheduledRecomendedWorkoutWithAnotherRecommendedOne(
            workout
        )
    } else {
        showSnackBarDefaultError(fetchedWorkoutRecommendationsResponse)
    }
}
