/*
 * Describes one adapter row with a title, optional pre-end and end texts and two optional
 * clickable icons, built on the layout item_title_two_images_horizontal. areItemsTheSame matches
 * rows by title text and id, areContentsTheSame compares every displayed field, and setupWith
 * pushes all fields into the inflated view. Default colour, padding and height are looked up
 * through ColorUtil and DrawUtil when the item is constructed.
 */
package com.lordeza.pioneer.items

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * backgroundColor is the only var; every other field is fixed at construction. Colours and sizes
 * are raw ints handed straight to the card and views, so the default stroke width of 0 draws no
 * stroke.
 */
data class ItemTitleTwoImagesHorizontal(
    val id: String? = null,
    val text: CharSequence,
    val endIconRes: Int? = null,
    val preEndIconRes: Int? = null,
    var backgroundColor: Int = ColorUtil.getColor(R.color.colorTransparent),
    val strokeColor: Int = 0,
    val strokeWidth: Int = 0,
    val endText: CharSequence? = null,
    val preEndText: CharSequence? = null,
    val textPaddingStart: Int =  DrawUtil.getMarginNormal(),
    val itemFixedHeight: Int = DrawUtil.getDimenPixelSize(R.dimen.icon_size),
    val onEndIconClicked: (() -> Unit)? = null,
    val onPreEndIconClicked: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_title_two_images_horizontal) {

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Identity rests on the title's string form plus id, so two rows that both have a null id
        // and the title "Save" count as the same row. An item of any other type never matches.
        return if (oldItem is ItemTitleTwoImagesHorizontal) {
            oldItem.text.toString() == this.text.toString() &&
                    oldItem.id == this.id
        } else {
            false
        }
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is ItemTitleTwoImagesHorizontal) {
            // The title is compared through toString, so a change in styling spans alone is
            // ignored. The click callbacks are not compared, so swapping only a callback leaves
            // this true.
            oldItem.isSlideable == this.isSlideable &&
                    oldItem.text.toString() == this.text.toString() &&
                    oldItem.strokeColor == this.strokeColor &&
                    oldItem.strokeWidth == this.strokeWidth &&
                    oldItem.preEndIconRes == this.preEndIconRes &&
                    oldItem.itemFixedHeight == this.itemFixedHeight &&
                    oldItem.endIconRes == this.endIconRes &&
                    oldItem.textPaddingStart == this.textPaddingStart &&
                    oldItem.endText == this.endText &&
                    oldItem.preEndText == this.preEndText &&
                    oldItem.backgroundColor == this.backgroundColor
        } else {
            false
        }
    }

    override fun setupWith(itemView: View) {
        (itemView as? MaterialCardView)?.apply {
            setCardBackgroundColor(backgroundColor)
            setStrokeColor(this@ItemTitleTwoImagesHorizontal.strokeColor)
            setStrokeWidth(this@ItemTitleTwoImagesHorizontal.strokeWidth)

            layoutParams?.apply {
                height = itemFixedHeight
            }
        }

        itemView.findViewById<AppCompatTextView?>(R.id.textView)?.apply {
            this@apply.text = this@ItemTitleTwoImagesHorizontal.text
            // Only the start padding is replaced; top, right and bottom keep the layout's values.
            setPadding(textPaddingStart, paddingTop, paddingRight, paddingBottom)
        }

        itemView.findViewById<AppCompatTextView?>(R.id.preEndTextView)?.apply {
            visibleIf(preEndText != null)
            this@apply.text = this@ItemTitleTwoImagesHorizontal.preEndText
        }

        itemView.findViewById<AppCompatTextView?>(R.id.endTextView)?.apply {
            visibleIf(endText != null)
            this@apply.text = this@ItemTitleTwoImagesHorizontal.endText
        }

        itemView.findViewById<AppCompatImageView?>(R.id.endImageView)?.apply {
            // The icons use visibleHiddenIf while the texts use visibleIf. With a null res the
            // image is not reset, so a recycled view keeps its previous drawable.
            visibleHiddenIf(endIconRes != null)
            endIconRes?.let {
                setImageResource(it)
            }
            setLordezaOnClickListener(onEndIconClicked)
        }

        itemView.findViewById<AppCompatImageView?>(R.id.preEndImageView)?.apply {
            visibleHiddenIf(preEndIconRes != null)
            preEndIconRes?.let {
                setImageResource(it)
            }
            setLordezaOnClickListener(onPreEndIconClicked)
        }
    }
}
