/*
 * Starts a run through the fragment's listener if one is set, otherwise moves the main calendar to
 * the workout's date.
 */
package com.lordeza.pioneer.calendar

import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

suspend fun openCalendarItemForWorkout(
    fragment: CalendarFragment,
    isTreadmillWorkout: Boolean,
    workoutId: Long,
    workout: UserWorkoutInfoWithWorkout?
) {
    val listener = fragment.listener
    if (listener != null) {
        // The first two arguments are always opposites, set by the treadmill flag.
        listener.startRun(!isTreadmillWorkout, isTreadmillWorkout, workoutId)
    } else if (workout != null) {
        // With no listener and a null workout, nothing happens.
        fragment.redirectUserToCorrectCalendarDateInMainCalendar(workout)
    }
}
