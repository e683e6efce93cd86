package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pairs or unpairs the workout with the run summary and shows an error on the main thread if that fails.
 */
suspend fun pairRunSummary(model: LordezaViewModel, workout: UserWorkoutInfoWithWorkout?, summary: RunSummary, activity: BaseActivity) {
    val error = model.pairOrUnPairWorkout(workout, summary)
    // A null error means success, so nothing is shown.
    if (error != null) {
        // The snackbar must be shown from the main thread.
        withContext(Dispatchers.Main) {
            showPairingError(activity, error)
        }
    }
}
