/*
 * Updates the adapter in the calling context, then refreshes the header and phase UI on the main
 * thread.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlanBuilderFragment.refreshData() {
    updateAdapter()

    withContext(Dispatchers.Main) {
        updateUpdatableHeader()
        updatePhaseUiData()
    }

}
