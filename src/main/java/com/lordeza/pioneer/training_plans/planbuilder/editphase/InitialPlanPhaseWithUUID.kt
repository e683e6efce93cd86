package com.lordeza.pioneer.training_plans.planbuilder.editphase

import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderTrainingPlanPhase
import java.util.UUID

/**
 * Holds a [PlanBuilderTrainingPlanPhase] model and a UUID to match repeat phases up.
 */
data class InitialPlanPhaseWithUUID(
        val phase: PlanBuilderTrainingPlanPhase,
        val uuid: UUID = UUID.randomUUID())
