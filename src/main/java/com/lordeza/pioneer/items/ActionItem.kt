/*
 * Defines a single-line action row for the reusable adapter: a text label, an optional end icon,
 * optional top and bottom dividers with start margins, and a click callback. The divider margins
 * default to a resource dimension read through the application instance when the item is
 * constructed. setupWith writes every setting onto a view that may have been recycled, and the two
 * comparison methods let the adapter match rows by text and id and detect changed content.
 */
package com.lordeza.pioneer.items

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf

data class ActionItem(val text: CharSequence,
                      val id: String? = null,
                      val textSize: Int? = null,
                      @DrawableRes val drawableEnd: Int? = R.drawable.ic_more_info_arrow,
                      var hasBottomDivider: Boolean = true,
                      var bottomDividerPadding: Int = App.getInstance().resources.getDimensionPixelSize(R.dimen.margin_normal),
                      var hasTopDivider: Boolean = false,
                      var topDividerPadding: Int = App.getInstance().resources.getDimensionPixelSize(R.dimen.margin_normal),
                      var maxLines: Int = 1,
                      var onActionClickedListener: (()-> Unit)? = null): DefaultAdapterItem(R.layout.item_action) {

    override fun setupWith(itemView: View) {

        // The listener is cleared on entry and set again at the end, so a recycled view ends up
        // with this item's listener or none.
        itemView.setLordezaOnClickListener(null)

        val actionTitle = itemView.findViewById<AppCompatTextView>(R.id.itemActiontitle)
        actionTitle?.setText(text)
        actionTitle?.setMaxLines(maxLines)
        // Passing null for drawableEnd gives 0, which removes the icon; omitting it keeps the
        // default arrow. Relative placement puts the icon on the end side in both layout
        // directions.
        actionTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,drawableEnd ?: 0,0)

        // Only overrides the layout's size when given; the Float assignment is interpreted in sp.
        textSize?.let {
            actionTitle?.textSize = it.toFloat()
        }

        val bottomDivider = itemView?.findViewById<View>(R.id.bottomDivider)
        bottomDivider?.visibleIf(hasBottomDivider)

        val topDivider = itemView?.findViewById<View>(R.id.topDivider)
        topDivider?.visibleIf(hasTopDivider)
        // The cast needs the divider to exist with margin-capable layout params, and the margin is
        // only touched when the divider is shown.
        if (hasBottomDivider) {
            (bottomDivider?.layoutParams as ViewGroup.MarginLayoutParams).marginStart = bottomDividerPadding
            // Reassigning the mutated params makes the view pick up the new margin.
            bottomDivider?.layoutParams = bottomDivider?.layoutParams
        }

        if (hasTopDivider) {
            (topDivider?.layoutParams as ViewGroup.MarginLayoutParams).marginStart = topDividerPadding
            topDivider?.layoutParams = topDivider?.layoutParams
        }

        itemView.setLordezaOnClickListener(onActionClickedListener)
    }

    /**
     * Identity uses only text and id, so two items with equal text and null ids count as the same
     * row.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem is ActionItem && oldItem.text == this.text && oldItem.id == this.id

    /**
     * Data-class equality covers only constructor properties, so isSlideable, which lives in the
     * superclass, is compared separately.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem == this && oldItem.isSlideable == this.isSlideable
}
