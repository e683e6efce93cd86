package com.lordeza.pioneer.training_plans.planbuilder.editphase

import com.lordeza.pioneer.model.trainingplan.PlanPhase
import java.util.UUID

/**
 * Holds a [PlanPhase] model and a UUID to match repeat phases up.
 */
data class PlanPhaseWithUUID(
        val phase: PlanPhase,
        val uuid: UUID = UUID.randomUUID()
)
