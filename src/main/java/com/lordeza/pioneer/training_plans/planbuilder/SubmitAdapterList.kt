/*
 * Passes a ready list of adapter items straight to the fragment's adapter, without filtering or
 * changing it.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

fun PlanBuilderFragment.submitAdapterList(list: List<DefaultAdapterItem>) {

    adapter.submitList(list)

}
