/*
 * Loads phase types, then on the main thread hides loading and offers the copy-to-phase-type sheet
 * for this phase.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlanBuilderFragment.loadPhaseTypesAndShowCopy(phaseIndex: Int, phase: PlanBuilderTrainingPlanPhase) {
    viewModel.loadPhaseTypes()

    withContext(Dispatchers.Main) {
        hideLoading()
        // The lowercased phase name goes to orIfNullOrEmpty as the fallback for the phase type.
        showCopyToPhaseTypeBottomSheetWhenPossible(
            phaseIndex = phaseIndex,
            phaseType = phase.phase.type.orIfNullOrEmpty(phase.phase.name.lowercase())
        )
    }
}
