/*
 * A suspending entry point that simply delegates the rebuild of the plan list to updateAdapter.
 */
package com.lordeza.pioneer.training_plans.planbuilder

suspend fun PlanBuilderFragment.refreshPlanAdapter() {
    updateAdapter()
}
