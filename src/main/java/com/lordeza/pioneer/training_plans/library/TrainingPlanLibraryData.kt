package com.lordeza.pioneer.training_plans.library

import com.lordeza.pioneer.model.trainingplan.PlanLibraryWithTrainingPlans
import com.lordeza.pioneer.workout_lib.SortBy

/**
 * Data used in the training plan library
 */
data class TrainingPlanLibraryData(
        var sorting: SortBy,
        var planLibsWithTrainingPlans: List<PlanLibraryWithTrainingPlans>?,
        var userHasLibraryAccess: Boolean,
        var doLordezaCollectionBeatAnimation: Boolean = false
)
