/*
 * Binds a card row with text, optional start and end icons, top and bottom dividers, and an
 * optional background color. The padding on each side of the text depends on whether an icon sits
 * on that side. Items match on the text's string form, and contents match on full data-class
 * equality.
 */
package com.lordeza.pioneer.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

data class SimpleCardTextItem(
        val text: CharSequence? = null,
        val showTopDivider: Boolean = false,
        val showBottomDivider: Boolean = false,
        val startIcon: Int? = null,
        val endIcon: Int? = null,
        val onStartIconTapped: (() -> Unit)? = null,
        val onEndIconTapped: (() -> Unit)? = null,
        val backgroundColorRes: Int? = null
) : DefaultAdapterItem(R.layout.item_simple_card_text) {

    override fun setupWith(itemView: View) {

        itemView.findViewById<View>(R.id.bottomDivider)?.visibleIf(showBottomDivider)
        itemView.findViewById<View>(R.id.topDivider)?.visibleIf(showTopDivider)

        backgroundColorRes?.let { color ->
            itemView.findViewById<MaterialCardView>(R.id.simpleCardMaterialCardView)
                    ?.setCardBackgroundColor(ColorUtil.getColor(color))
        }

        val textView = itemView.findViewById<AppCompatTextView>(R.id.simpleText)

        // A null text becomes an empty string, so a reused view drops the text from its earlier
        // binding.
        textView?.text = text ?: ""
        // A side that has an icon gets zero horizontal padding. For example, startIcon set and
        // endIcon null gives 0 on the left and DrawUtil.getMarginNormal() on the right, with that
        // margin also at the top and bottom.
        textView?.setPadding(if (startIcon == null) DrawUtil.getMarginNormal() else 0,
                DrawUtil.getMarginNormal(),
                if (endIcon == null) DrawUtil.getMarginNormal() else 0,
                DrawUtil.getMarginNormal())

        val endImage = itemView.findViewById<AppCompatImageView>(R.id.endImage)

        endImage?.visibleIf(endIcon != null)

        val startImage = itemView.findViewById<AppCompatImageView>(R.id.startImage)

        startImage?.visibleIf(startIcon != null)

        // Resource id 0 clears the image, so a hidden icon view holds no old drawable.
        startImage?.setImageResource(startIcon ?: 0)

        endImage?.setImageResource(endIcon ?: 0)

        startImage?.setLordezaOnClickListener(onStartIconTapped)

        endImage?.setLordezaOnClickListener(onEndIconTapped)

    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // toString drops any spans, so two items with the same characters but different styling
        // count as the same item.
        return oldItem is SimpleCardTextItem && oldItem.text?.toString() == text?.toString()
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Equality includes both callback lambdas, which compare by reference, so newly created
        // lambdas make the contents differ.
        return oldItem is SimpleCardTextItem && this == oldItem
    }

}
