/*
 * A second suspending wrapper that also just calls updateAdapter to refresh the plan list.
 */
package com.lordeza.pioneer.training_plans.planbuilder

suspend fun PlanBuilderFragment.refreshPlanAdapterAgain() {
    updateAdapter()
}
