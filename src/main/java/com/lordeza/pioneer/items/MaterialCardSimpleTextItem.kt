/*
 * Describes a text card for the same reusable adapter. setupWith sets padding, text color and
 * size, click handling and card colors on the views of the item layout, and the comparison methods
 * decide identity and whether a rebind is needed. Unlike the button item, strokeColor is an
 * already resolved color int, and textSize is a dimension id that is converted to pixels on each
 * bind.
 */
package com.lordeza.pioneer.items

import android.util.TypedValue
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * Identity is the text itself, so two items with equal text, or two with null text, are treated as
 * the same row.
 */
data class MaterialCardSimpleTextItem (
        val text: CharSequence? = null,
        val isSelected: Boolean = false,
        @ColorRes val textColorRes: Int = R.color.colorText,
        @DimenRes val textSize: Int = R.dimen.text_headline,
        val verticalPadding: Int? = null,
        val overridenBackgroundColor: Int? = null,
        val cardPadding: Int? = null,
        @ColorInt val strokeColor: Int = 0,
        val strokeWidth: Int = 0,
        val onItemClicked: (() -> Unit)? = null
    )  : DefaultAdapterItem(R.layout.item_material_card_simple_text) {

    override fun setupWith(itemView: View) {
        // When cardPadding is null, DrawUtil.marginHalf is used, and the same value is applied to
        // all four sides of the frame.
        val padding = cardPadding ?: DrawUtil.marginHalf
        itemView.findViewById<View>(R.id.frameLayoutMaterialCardSimpleText)?.setPadding(padding, padding, padding, padding)
        val context = itemView.findViewById<AppCompatTextView>(R.id.materialCardText)
        context?.setTextColor(ColorUtil.getColor(textColorRes))
        // The dimension is already in pixels, so COMPLEX_UNIT_PX sets it as is and keeps it from
        // being scaled a second time.
        context?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawUtil.getDimenPixelSize(textSize).toFloat())
        context?.text = text?: ""

        itemView.setLordezaOnClickListener(onItemClicked)

        val cardView = itemView.findViewById<MaterialCardView>(R.id.materialCardView)
        // An explicit background color wins over the selection state. Otherwise a selected item
        // gets colorTextTertiary and an unselected one gets a transparent background.
        cardView?.setCardBackgroundColor(overridenBackgroundColor ?: ColorUtil.getColor(if (isSelected) R.color.colorTextTertiary else R.color.colorTransparent))
        cardView?.strokeColor = strokeColor
        cardView?.strokeWidth = strokeWidth

        val textVerticalPadding = verticalPadding ?: DrawUtil.marginHalf
        // Only the top and bottom padding change, using marginHalf when verticalPadding is null;
        // left and right keep the view's current values.
        context?.setPadding(context.paddingLeft, textVerticalPadding, context.paddingRight, textVerticalPadding)
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is MaterialCardSimpleTextItem && oldItem.text == text
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is MaterialCardSimpleTextItem) {
            oldItem.isSelected == isSelected
                    && oldItem.verticalPadding == verticalPadding
                    && oldItem.textColorRes == textColorRes
                    && oldItem.strokeWidth == strokeWidth
                    && oldItem.strokeColor == strokeColor
                    && oldItem.textSize == textSize
                    && oldItem.overridenBackgroundColor == overridenBackgroundColor
                    && oldItem.cardPadding == cardPadding
        } else {
            false
        }
    }
}
