/*
 * Wraps a HorizontalItem as an inner filter row, drawing it through HorizontalItemAdapter and
 * wiring a card click that reports the item's data with its checked state inverted.
 */
package com.lordeza.pioneer.analysis.filter.create

import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.run_report.HorizontalItemAdapter
import kotlinx.android.synthetic.main.item_report_horizontal_item.view.*

data class FilterInnerRecyclerAdapterItem(val item: HorizontalItemAdapter.HorizontalItem)
    : InnerFilterable(R.layout.item_report_horizontal_item) {
    
    override fun setupWith(itemView: View) {
        HorizontalItemAdapter.updateHorizontalItem(itemView, item)
        // Reset first so that a recycled card whose new item has no listener keeps no stale click
        // handler.
        itemView.card.setOnClickListener(null)
        item.onItemClickedListener?.let {
            itemView.card.setOnClickListener { _ -> it(item.data, !item.checked) }
        }
    }
    
    override fun areItemsTheSame(otherItem: InnerFilterable) =
            otherItem is FilterInnerRecyclerAdapterItem
            && otherItem.item.data == item.data
    
    override fun areContentsTheSame(otherItem: InnerFilterable) =
            otherItem is FilterInnerRecyclerAdapterItem
            && otherItem.item.checked == item.checked
}
