/*
 * Forwards the view model's UserWorkoutInfoWithWorkout lists for the given date into the
 * collector, suspending until that source flow completes.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import org.threeten.bp.LocalDate

private suspend fun SummaryFragmentViewModel.userWorkoutsForSelectedDateFlow(
    it: FlowCollector<List<UserWorkoutInfoWithWorkout>>,
    date: LocalDate,
) {
    it.emitAll(flowUserWorkoutsWithWorkoutIn(date))
}
