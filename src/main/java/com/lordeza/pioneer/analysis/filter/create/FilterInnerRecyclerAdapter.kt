/*
 * List adapter for inner filter rows, where each diff callback defers to the new item's own
 * comparison methods, and each item supplies its layout and binds itself to the inflated view.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.view.View
import com.lordeza.pioneer.base.adapter.LordezaListAdapter

class FilterInnerRecyclerAdapter :
        LordezaListAdapter<InnerFilterable>(
            { oldItem, newItem -> newItem.areItemsTheSame(oldItem)},
            { oldItem, newItem -> newItem.areContentsTheSame(oldItem) }
        ) {
    
    override fun getItemViewForItem(item: InnerFilterable): Int = item.layoutRes
    
    override fun onBindViewHolder(itemView: View, item: InnerFilterable) {
        item.setupWith(itemView)
    }
}
