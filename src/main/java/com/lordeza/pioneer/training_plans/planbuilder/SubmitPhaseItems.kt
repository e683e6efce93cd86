/*
 * Hands the given items to the phases adapter's submitList, replacing what it displays.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

internal suspend fun PlanBuilderFragment.submitPhaseItems(items: List<DefaultAdapterItem>) {
    phasesAdapter.submitList(items)
}
