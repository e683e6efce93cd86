/*
 * Pairs a training-plan workout's info with its Workout. The workout can be reassigned, but the
 * info cannot.
 */
package com.lordeza.pioneer.network.model

import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.TrainingPlanWorkoutInfo

data class WorkoutInfoIrs(
    val info: TrainingPlanWorkoutInfo,
	var workout: Workout
)
