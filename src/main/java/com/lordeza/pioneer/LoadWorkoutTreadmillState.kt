/*
 * Starts a run for a workout, choosing treadmill mode from its stored info.
 */
package com.lordeza.pioneer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.loadWorkoutTreadmillState(workoutId: Long) {
    val userWorkoutInfo = lordezaViewModel.getUserWorkoutInfoWithWorkout(workoutId)
    // A missing info record, workout or flag counts as non-treadmill.
    val isTreadmillWorkout = userWorkoutInfo?.workout?.isTreadmillWorkout == true
    withContext(Dispatchers.Main) {
        startRunForWorkout(isTreadmillWorkout, workoutId)
    }
}
