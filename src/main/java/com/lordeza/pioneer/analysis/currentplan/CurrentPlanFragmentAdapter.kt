/*
 * Lets picker rows with switch arrows apply partial payload updates to their existing view instead
 * of being fully rebound.
 */
package com.lordeza.pioneer.analysis.currentplan

import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.items.ItemPickerWithSwitchArrows

class CurrentPlanFragmentAdapter : DefaultAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        // Empty payloads mean a full bind, and other item types always fall through to the default
        // bind even when payloads are present.
        if (payloads.isNotEmpty() && item is ItemPickerWithSwitchArrows) {
            item.doOnlyTextChanges(holder.itemView, payloads)
        }
        else super.onBindViewHolder(holder, position, payloads)
    }
}
