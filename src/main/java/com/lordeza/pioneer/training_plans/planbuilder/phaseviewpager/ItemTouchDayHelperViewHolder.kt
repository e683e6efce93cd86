/*
 * Callbacks a view holder gets when a drag selects or clears it.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import android.view.View

interface ItemTouchDayHelperViewHolder {
    fun onItemSelected(it: View)
    fun onItemClear(it: View)
}
