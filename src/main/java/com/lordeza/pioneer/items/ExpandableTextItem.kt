/*
 * Adapter row that wraps an ExpandableTextView. Each bind passes in the full text and the number
 * of lines shown while collapsed, which is six by default. Any two of these rows count as the same
 * row for diffing.
 */
package com.lordeza.pioneer.items

import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.ExpandableTextView

class ExpandableTextItem(
    val expandableText: CharSequence,
    val maxLinesShrunk: Int = 6
) : DefaultAdapterItem(layoutRes = R.layout.item_expandable) {

    override fun setupWith(itemView: View) {
        itemView.findViewById<ExpandableTextView>(R.id.expandableTextView)?.setOriginalText(expandableText)
        itemView.findViewById<ExpandableTextView>(R.id.expandableTextView)?.setLimitedMaxLines(maxLinesShrunk)
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is ExpandableTextItem

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if(oldItem !is ExpandableTextItem) return false
        // Text is compared as plain strings, so two texts with the same characters but different
        // styling spans count as equal and no rebind happens.
        return expandableText.toString() == oldItem.expandableText.toString() &&
                maxLinesShrunk == oldItem.maxLinesShrunk
    }
}
