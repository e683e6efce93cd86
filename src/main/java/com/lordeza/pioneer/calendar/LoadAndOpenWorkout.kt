/*
 * Looks up a workout by id in the calling context, treats a missing workout as non-treadmill, then
 * switches to the main dispatcher to open it.
 */
package com.lordeza.pioneer.calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAndOpenWorkout(fragment: CalendarFragment, workoutId: Long) {
    val workout = fragment.lordezaViewModel.getUserWorkoutInfoWithWorkout(workoutId)
    val isTreadmillWorkout = workout?.workout?.isTreadmillWorkout == true
    withContext(Dispatchers.Main) {
        openCalendarItemForWorkout(fragment, isTreadmillWorkout, workoutId, workout)
    }
}
