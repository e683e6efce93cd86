/*
 * Binds a tooltip-style card from constructor values: an icon, an optional title and body text,
 * card margins and colour, and optional card and close handlers. setupWith finds each view inside
 * the given item view. It then sets visibility and padding according to which texts and handlers
 * are present. The two comparison methods split the item's state: title and text identify the
 * item, while handlers, margins, icon and colour decide whether its content changed.
 */
package com.lordeza.pioneer.items

import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class ToolTipCardItem(
        val title: CharSequence? = null,
        val text: CharSequence? = null,
        @DrawableRes val startDrawableRes: Int? = null,
        @ColorInt val backgroundColorInt: Int = ColorUtil.getColor(R.color.colorBackgroundTertiary),
        val marginTop: Int = DrawUtil.marginHalf,
        val marginBottom: Int = DrawUtil.marginHalf,
        val onCloseClicked: (() -> Unit)? = null,
        val onCardClicked: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_tooltip_card) {

    override fun setupWith(itemView: View) {
        with(itemView) {
            // Set icon
            val iconView = findViewById<AppCompatImageView>(R.id.startCardIcon)
            // A null startDrawableRes falls back to the question-mark drawable, so the icon view
            // gets an image either way.
            iconView?.setImageResource(startDrawableRes ?: R.drawable.ic_questionmark)

            // Setup title and text
            val bottomMaterialCardText = findViewById<AppCompatTextView>(R.id.bottomMaterialCardText)
            val titleMaterialCardText = findViewById<AppCompatTextView>(R.id.titleMaterialCardText)
            // Visibility follows whether the value has non-blank characters, so a title of only
            // spaces is hidden even though it is still assigned below.
            bottomMaterialCardText?.visibleIf(!text.isNullOrBlank())
            titleMaterialCardText?.visibleIf(!title.isNullOrBlank())

            // Top padding is marginHalf when a title sits above the body text and marginNormal
            // otherwise. End padding is 0 when a close handler exists, the same case that shows
            // the close button, and marginNormal otherwise. Example: title "Tip" with a close
            // handler gives top marginHalf and right 0.
            bottomMaterialCardText?.let { it.setPadding(it.paddingLeft, if (!title.isNullOrBlank()) DrawUtil.marginHalf else DrawUtil.marginNormal, if (onCloseClicked == null) DrawUtil.marginNormal else 0, it.paddingBottom) }
            titleMaterialCardText?.let { it.setPadding(it.paddingLeft, DrawUtil.marginNormal, if (onCloseClicked == null) DrawUtil.marginNormal else 0, it.paddingBottom) }

            titleMaterialCardText?.text = title
            bottomMaterialCardText?.text = text

            // Set margins and background color
            val bottomMaterialCard = findViewById<MaterialCardView>(R.id.bottomMaterialCard)
            // Margins are applied only when the card's layout params are margin params, and
            // assigning them back to layoutParams makes the change take effect.
            val marginLayoutParams = bottomMaterialCard.layoutParams as? ViewGroup.MarginLayoutParams
            marginLayoutParams?.let {
                it.bottomMargin = marginBottom
                it.topMargin = marginTop
                bottomMaterialCard.layoutParams = it
            }
            bottomMaterialCard?.setCardBackgroundColor(backgroundColorInt)

            // Set click listener
            bottomMaterialCard?.setLordezaOnClickListener(onCardClicked)
            val closeButton = findViewById<View>(R.id.closeButton)
            closeButton?.setLordezaOnClickListener(onCloseClicked)
            closeButton?.visibleIf(onCloseClicked != null)
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if(oldItem is ToolTipCardItem) {
            // Title and text are compared through toString, so a styled text and a plain String
            // with the same characters count as the same item, and two nulls match.
            oldItem.title?.toString() == title?.toString() && oldItem.text?.toString() == text?.toString()
        }else {
            false
        }
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if(oldItem is ToolTipCardItem) {
            // Lambdas do not override equals, so == here means the same instance; an item rebuilt
            // with fresh lambdas reports changed content.
            onCloseClicked == oldItem.onCloseClicked
                    && onCardClicked == oldItem.onCardClicked
                    && marginTop == oldItem.marginTop
                    && marginBottom == oldItem.marginBottom
                    && startDrawableRes == oldItem.startDrawableRes
                    && backgroundColorInt == oldItem.backgroundColorInt
        }else {
            false
        }
    }
}
