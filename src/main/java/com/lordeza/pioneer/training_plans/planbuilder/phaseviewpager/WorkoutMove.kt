/*
 * Holds a workout type plus the source and target weekday indexes, both -1 until set.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import com.lordeza.pioneer.model.TrainingPlanWorkoutType

data class WorkoutMove(
    var workoutType: TrainingPlanWorkoutType = TrainingPlanWorkoutType.WORKOUT,
    var fromDayOfWeekIndex: Int = -1,
    var toDayOfWeekIndex: Int = -1
)
