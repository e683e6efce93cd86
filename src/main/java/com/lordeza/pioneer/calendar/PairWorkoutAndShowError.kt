/*
 * Pairs or unpairs a run summary with an optional workout through the view model; a returned error
 * is shown as a snackbar, and a null result shows nothing.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pairWorkoutAndShowError(
    model: LordezaViewModel,
    workout: UserWorkoutInfoWithWorkout?,
    summary: RunSummary,
    activity: BaseActivity
) {
    val error = model.pairOrUnPairWorkout(workout, summary)
    if (error != null) {
        // The snackbar is shown on the main dispatcher.
        withContext(Dispatchers.Main) {
            showPairErrorSnackBar(activity, error)
        }
    }
}
