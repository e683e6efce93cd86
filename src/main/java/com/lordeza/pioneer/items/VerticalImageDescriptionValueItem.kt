/*
 * Binds one card row with an icon, a title and a description, plus optional colour resources for
 * the background, icon tint and stroke. setupWith looks up the views by id and fills them, then
 * applies the colours. When a colour is null it restores a default saved in a view tag instead.
 * The two comparison methods let the adapter match rows by icon and detect changes by text.
 */
package com.lordeza.pioneer.items

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class VerticalImageDescriptionValueItem(
    val icon: Drawable? = null,
    val text1: CharSequence? = null,
    val text2: CharSequence? = null,
    @ColorRes val backgroundColorRes: Int? = null,
    @ColorRes val strokeColorRes: Int? = null,
    @ColorRes val iconColorRes: Int? = null
) : DefaultAdapterItem(R.layout.item_vertical_icon_title_description) {
    override fun setupWith(itemView: View) {
        val iconView: AppCompatImageView? = itemView.findViewById(R.id.itemIcon)
        iconView?.setImageDrawable(icon)

        val titleView: AppCompatTextView? = itemView.findViewById(R.id.itemTitle)
        titleView?.text = text1

        val descriptionView: AppCompatTextView? = itemView.findViewById(R.id.itemDescription)
        descriptionView?.text = text2

        val cardView = itemView.findViewById<MaterialCardView>(R.id.verticalIconCard)
        // The layout's own background and icon tint are kept on first bind so later rows without colours get them back.
        cardView?.let { if (it.getTag(R.id.verticalIconCard) == null) it.setTag(R.id.verticalIconCard, it.cardBackgroundColor) }
        // The tint is wrapped in a list so that a null default tint still leaves a non-null tag,
        // and the default is not saved again on later binds.
        iconView?.let { if (it.getTag(R.id.itemIcon) == null) it.setTag(R.id.itemIcon, listOf(it.imageTintList)) }
        cardView?.let { card -> card.setCardBackgroundColor(backgroundColorRes?.let { ColorStateList.valueOf(ColorUtil.getColor(it)) } ?: card.getTag(R.id.verticalIconCard) as? ColorStateList) }
        iconView?.let { image -> image.imageTintList = iconColorRes?.let { ColorStateList.valueOf(ColorUtil.getColor(it)) } ?: (image.getTag(R.id.itemIcon) as? List<*>)?.firstOrNull() as? ColorStateList }
        // With no stroke colour the width is set to 0, so a reused card drops an earlier row's
        // stroke; otherwise the width becomes DrawUtil.marginEigth.
        if (strokeColorRes == null) {
            cardView?.strokeWidth = 0
        } else {
            cardView?.setStrokeColor(ColorUtil.getColor(strokeColorRes))
            cardView?.strokeWidth = DrawUtil.marginEigth
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Identity rests on the icon alone, compared with equals, whatever the texts hold.
        return oldItem is VerticalImageDescriptionValueItem && icon == oldItem.icon
    }

    /**
     * Only the two texts are compared; the colour fields play no part.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return if (oldItem is VerticalImageDescriptionValueItem) text1 == oldItem.text1 && text2 == oldItem.text2 else false
    }
}
