/*
 * After one second, on the main thread, redraws every phase row and returns the phase list to its
 * first position.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlanBuilderFragment.refreshPhasesAfterDelay() {
    kotlinx.coroutines.delay(1000)
    withContext(Dispatchers.Main) {
        phasesAdapter.notifyDataSetChanged()
        fragmentPlanBuilderBinding.phasesRecyclerView.scrollToPosition(0)
    }
}
