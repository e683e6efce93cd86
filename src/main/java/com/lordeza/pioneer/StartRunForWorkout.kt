/*
 * Starts a run for a workout by forwarding to startRun, passing the treadmill flag both negated
 * and as given.
 */
package com.lordeza.pioneer

suspend fun MainActivity.startRunForWorkout(
    isTreadmillWorkout: Boolean,
    userWorkoutId: Long
) {
    startRun(!isTreadmillWorkout, isTreadmillWorkout, userWorkoutId)
}
