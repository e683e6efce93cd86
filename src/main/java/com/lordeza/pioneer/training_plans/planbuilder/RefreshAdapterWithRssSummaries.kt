/*
 * Delegates to updateAdapter and does nothing else before or after it.
 */
package com.lordeza.pioneer.training_plans.planbuilder

internal suspend fun PlanBuilderFragment.refreshAdapterWithRssSummaries() {
    updateAdapter()
}
