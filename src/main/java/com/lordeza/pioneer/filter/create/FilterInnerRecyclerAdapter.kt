/*
 * A list adapter in which each item supplies its own layout and binding; diffing calls the new
 * item's areItemsTheSame and areContentsTheSame with the old item.
 */
package com.lordeza.pioneer.filter.create

import android.view.View
import com.lordeza.pioneer.base.adapter.LordezaListAdapter

class FilterInnerRecyclerAdapter: LordezaListAdapter<InnerFilterable>(
        { oldItem, item -> item.areItemsTheSame(oldItem) },
        { oldItem, item -> item.areContentsTheSame(oldItem)}
) {
    override fun onBindViewHolder(itemView: View, item: InnerFilterable) {
        item.setupWith(itemView)
    }

    override fun getItemViewForItem(item: InnerFilterable): Int {
        return item.layoutRes
    }
}
