/*
 * Binds a small card list item: the text view gets the label, text color, alpha and background.
 * When the inflated root is a MaterialCardView, it also gets the stroke, horizontal margins and
 * click callback. Every SmallRoundedSquareText counts as the same item, and its shown fields
 * decide whether the content changed.
 */
package com.lordeza.pioneer.items

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.util.ColorUtil

/**
 * Small rounded card showing a text label, with optional stroke, margins and click handling.
 */
class SmallRoundedSquareText(val displayText: String,
                             val item: Any,
                             val colorBackground: Int = ColorUtil.getColorWithAlphaFromRes(R.color.colorWhite, 0.1),
                             val textColor: Int? = ColorUtil.getColor(R.color.colorText),
                             val strokeColorInt: Int = ColorUtil.getColor(R.color.colorTransparent),
                             val strokeWidth: Int = 1.getDpToPx(),
                             val marginStart: Int = 0,
                             val marginEnd: Int = 0,
                             val alpha: Float = 1F,
                             val onItemClicked: (() -> Unit)? = null)
    : DefaultAdapterItem(R.layout.item_small_rounded_square_text) {

    override fun setupWith(itemView: View) {
        val textView = itemView.findViewById<AppCompatTextView>(R.id.itemTextView)

        // Set the textView
        textView?.let { tv ->
            tv.text = displayText
            // A null textColor falls back to the same color that the constructor uses by default.
            tv.setTextColor(textColor ?: ColorUtil.getColor(R.color.colorText))
            tv.alpha = alpha
            tv.setBackgroundColor(colorBackground)
        }

        // Grab the MaterialCardView then apply the colors
        val cardView = when(itemView) {
            is MaterialCardView -> itemView
            else -> null
        }
        // Stroke, margins and click handling apply only when the item's root view is itself a
        // MaterialCardView; otherwise they are skipped.
        cardView?.let { mCardView ->
            mCardView.setStrokeColor(ColorStateList.valueOf(strokeColorInt))
            mCardView.strokeWidth = strokeWidth
            // Only the start and end margins are replaced, and the existing top and bottom margins
            // are kept. Nothing happens if the params carry no margins.
            val layoutParams = (mCardView.layoutParams as? ViewGroup.MarginLayoutParams)
            layoutParams?.setMargins(marginStart, layoutParams.topMargin, marginEnd, layoutParams.bottomMargin)

            // Set your click listener
            mCardView.setLordezaOnClickListener(onItemClicked)
        }
    }

    /**
     * Any two SmallRoundedSquareText items match here regardless of their text, so differences
     * show up only through areContentsTheSame.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem) = oldItem is SmallRoundedSquareText

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
        when (oldItem) {
            is SmallRoundedSquareText -> {
                // The click callback is not compared, so an item that differs only in
                // onItemClicked counts as unchanged.
                oldItem.item == item && oldItem.colorBackground == colorBackground && oldItem.displayText == displayText &&
                        oldItem.textColor == textColor && oldItem.marginStart == marginStart &&
                        oldItem.strokeColorInt == strokeColorInt && oldItem.strokeWidth == strokeWidth &&
                        oldItem.alpha == alpha && oldItem.marginEnd == marginEnd
            }
            else -> false
        }
}
