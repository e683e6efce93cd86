/*
 * Fills workout dates into the stored get-started flow state, saves it, then posts a fresh UUID to
 * updatedGetStarted.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.util.GlobalVar
import java.util.UUID

internal class SummaryFragmentWorkoutDatesUpdate(private val fragment: SummaryFragment) {
    suspend operator fun invoke(workouts: List<UserWorkoutInfo>) {
        // With duplicate ids, associateBy keeps the last workout.
        val workoutMap = workouts.associateBy { it.id }

        GlobalVar.startedFlowDoneState?.let { started ->
            started.workouts?.forEach {
                // An unmatched id or missing date sets date to null.
                it.date = workoutMap[it.workoutId]?.date?.toLocalDate()
            }
            GlobalVar.setGetStartedFlowDoneState(started, false)
        } ?: run {
            GlobalVar.setGetStartedFlowDoneState(null, false)
        }

        fragment.lordezaViewModel.updatedGetStarted.value = UUID.randomUUID()
    }
}
