/*
 * Stores each emitted list of workouts on the view model, and each emission replaces the previous
 * value.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout

import kotlinx.coroutines.flow.FlowCollector

class UserWorkoutsForSelectedDateCollector(private val viewModel: SummaryFragmentViewModel) : FlowCollector<List<UserWorkoutInfoWithWorkout>> {

    override suspend fun emit(value: List<UserWorkoutInfoWithWorkout>) {
        viewModel.userWorkoutsForSelectedDateResults = value
    }
}
