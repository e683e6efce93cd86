package com.lordeza.pioneer.model.trainingplan

import com.lordeza.pioneer.model.TrainingPlanWorkoutType

/**
 * This class represents only the workout types for Training Plan.
 */
data class WorkoutOnlyType (
    val type: TrainingPlanWorkoutType,
    val order: Int = 0
)
