/*
 * Shows TitleDescIconItem entries as cards, each with an optional icon, a title and a description.
 * The first lambda sets identity from title and item. The second treats a row as unchanged when
 * its description, icon and selection fields match. onBindViewHolder fills each card from its
 * item.
 */
package com.lordeza.pioneer.base.adapter.reusable

import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

class VerticalIconTitleDescriptionAdapter(
    val onItemClicked: ((TitleDescIconItem) -> Unit)? = null
) : LordezaListAdapter<TitleDescIconItem>({ old, new ->
    old.title == new.title && old.item == new.item
}, { old, new ->
    old.description == new.description && old.iconRes == new.iconRes && old.iconColor == new.iconColor && old.iconColorInt == new.iconColorInt && old.isSelected == new.isSelected
}) {
    override fun onBindViewHolder(view: View, item: TitleDescIconItem) {
        // Clears any earlier listener when there is no callback, so a recycled view does not fire
        // for a previous item.
        if (onItemClicked == null) {
            view.setOnClickListener(null)
        } else {
            view.setOnClickListener { onItemClicked.invoke(item) }
        }

        val imageView = view.findViewById<AppCompatImageView>(R.id.itemIcon)
        imageView?.visibleIf(item.iconRes != null)
        item.iconRes?.let { imageView.setImageResource(it) }

        val card = view.findViewById<MaterialCardView>(R.id.verticalIconCard)
        if(item.isSelected) {
            // A resource color in iconColor wins over the raw iconColorInt. With neither set, the
            // tint and card color are left as they are.
            val tintColor = item.iconColor?.let { ColorUtil.getColor(it) } ?: item.iconColorInt
            tintColor?.let {
                imageView.imageTintList = ColorStateList.valueOf(it)
                // The card takes the tint color at 0.1 alpha, so a selected red icon sits on a
                // faint red card.
                card.setCardBackgroundColor(ColorUtil.colorWithAlpha(it, 0.1))
            }
        } else {
            imageView.imageTintList = ColorStateList.valueOf(ColorUtil.getColor(R.color.colorWhite))
            card.setCardBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))
        }

        view.findViewById<AppCompatTextView>(R.id.itemTitle)?.text = item.title
        view.findViewById<AppCompatTextView>(R.id.itemDescription)?.text = item.description
    }

    override fun getItemViewForItem(item: TitleDescIconItem): Int {
        return R.layout.item_vertical_icon_title_description
    }
}
