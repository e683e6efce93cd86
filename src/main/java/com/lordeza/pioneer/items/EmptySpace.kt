/*
 * Adapter row that acts as a vertical spacer: it sets its single view's height in pixels, which
 * defaults to half the standard margin.
 */
package com.lordeza.pioneer.items

import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.util.DrawUtil

class EmptySpace(
    val height: Int = DrawUtil.getDimenPixelSize(R.dimen.margin_half)
) : DefaultAdapterItem(layoutRes = R.layout.item_empty_space) {

    override fun setupWith(itemView: View) {
        itemView.findViewById<View>(R.id.itemEmpty)?.let {
            // Assigning layoutParams back makes the view lay itself out again with the new height.
            it.layoutParams = it.layoutParams.apply { height = this@EmptySpace.height }
        }
    }

    /**
     * Any two spacers count as the same row; only a height change leads to a rebind.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is EmptySpace

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
        oldItem is EmptySpace && oldItem.height == height
}
