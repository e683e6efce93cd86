/*
 * Refreshes the adapter after a selection by calling updateAdapter.
 */
package com.lordeza.pioneer.training_plans.planbuilder

internal suspend fun PlanBuilderFragment.updateAfterItemSelected() {
    updateAdapter()
}
