/*
 * Holds one PlanPhase with its builder weeks, whose list can be reassigned.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import com.lordeza.pioneer.model.trainingplan.PlanPhase

data class PlanBuilderTrainingPlanPhase(
        var trainingPlanWeeks: List<PlanBuilderTrainingPlanWeek>,
        val phase: PlanPhase
)
