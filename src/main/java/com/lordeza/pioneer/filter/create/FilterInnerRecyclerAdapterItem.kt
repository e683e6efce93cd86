/*
 * Adapts a horizontal report item into an inner filter entry with a clickable card.
 */
package com.lordeza.pioneer.filter.create

import android.view.View
import androidx.cardview.widget.CardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.run_report.HorizontalItemAdapter

data class FilterInnerRecyclerAdapterItem(
        val horizontalItem: HorizontalItemAdapter.HorizontalItem
): InnerFilterable(R.layout.item_report_horizontal_item) {
    override fun setupWith(itemView: View) {
        HorizontalItemAdapter.updateHorizontalItem(itemView, horizontalItem)
        val cardView = itemView.findViewById<CardView>(R.id.card)
        // Cleared first because views are reused, so a card never keeps an earlier item's click
        // handler.
        cardView?.setOnClickListener(null)
        // A tap sends the item's data and the opposite of its current checked state.
        horizontalItem.onItemClickedListener?.let { fn ->
            cardView?.setOnClickListener { fn(horizontalItem.data, !horizontalItem.checked) }
        }
    }

    override fun areItemsTheSame(otherItem: InnerFilterable): Boolean {
        return otherItem is FilterInnerRecyclerAdapterItem &&
                otherItem.horizontalItem.data == horizontalItem.data
    }

    override fun areContentsTheSame(otherItem: InnerFilterable): Boolean {
        // Only checked is compared, so changes to other fields count as unchanged content.
        return otherItem is FilterInnerRecyclerAdapterItem &&
                otherItem.horizontalItem.checked == horizontalItem.checked
    }
}
