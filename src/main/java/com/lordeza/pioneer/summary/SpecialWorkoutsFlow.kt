/*
 * Feeds the collector with the repository's user-workout flow for the workout ids listed in a
 * get-started state.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun SummaryFragmentViewModel.specialWorkoutsFlow(
    it: FlowCollector<List<UserWorkoutInfo>>,
    state: GetStartedState?,
) {
    // A null state or null workouts list gives an empty id list, so the repository is still
    // observed rather than skipped.
    val workoutsId = state?.workouts?.map { it.workoutId } ?: listOf()
    it.emitAll(repository.observeUserWorkoutsWithIdListFlow(workoutsId))
}
