/*
 * Shows one divider line whose margins are set again on every bind. The top and bottom margins
 * default to the margin_half size in pixels, read when the item is built, and the start and end
 * margins default to zero.
 */
package com.lordeza.pioneer.items

import android.view.View
import android.view.ViewGroup
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.util.DrawUtil

class DividerItem(
    val marginBottom: Int = DrawUtil.getDimenPixelSize(R.dimen.margin_half),
    val marginTop: Int =  DrawUtil.getDimenPixelSize(R.dimen.margin_half),
    val marginStart: Int = 0,
    val marginEnd: Int = 0
) : DefaultAdapterItem(R.layout.item_divider) {

    override fun setupWith(itemView: View) {
        val topDivider = itemView.findViewById<View>(R.id.topDivider)
        (topDivider.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.topMargin = marginTop
            this.bottomMargin = marginBottom
            this.marginStart = this@DividerItem.marginStart
            this.marginEnd = this@DividerItem.marginEnd
            topDivider.layoutParams = this
        }
    }

    /**
     * Any two DividerItems count as the same item. Their contents differ only when one of the four
     * margins differs.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem) = oldItem is DividerItem

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem is DividerItem &&
                oldItem.marginBottom == marginBottom &&
                oldItem.marginTop == marginTop &&
                oldItem.marginStart == marginStart &&
                oldItem.marginEnd == marginEnd)
    }
}
