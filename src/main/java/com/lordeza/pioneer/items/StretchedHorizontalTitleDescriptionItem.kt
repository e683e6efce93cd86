/*
 * Binds a horizontal row with a title and a description, plus an optional click handler, bottom
 * divider and background color, into the layout given by layoutRes. Items are matched by title.
 * Their content is compared by description, divider, background resource and the any payload.
 */
package com.lordeza.pioneer.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

class StretchedHorizontalTitleDescriptionItem(
    val title: CharSequence,
    val description: CharSequence? = null,
    val showBottomDivider: Boolean = false,
    val backgroundColorRes: Int? = null,
    val any: Any? = null,
    override val layoutRes: Int = R.layout.item_horizontal_title_description,
    val onItemClicked: (() -> Unit)? = null) : DefaultAdapterItem(layoutRes) {

    override fun setupWith(itemView: View) {

        itemView.setLordezaOnClickListener(onItemClicked)

        itemView.findViewById<View>(R.id.dividerItem)?.visibleIf(showBottomDivider)
        itemView.findViewById<AppCompatTextView>(R.id.horizontalTitle)?.text = title
        // A null description shows empty text, so a reused view never keeps the description of an
        // earlier row.
        itemView.findViewById<AppCompatTextView>(R.id.horizontalDescription)?.text = description ?: ""

        // Without a color resource the background is set to 0, which is fully transparent,
        // clearing any color left on a reused view.
        val backGroundColor = backgroundColorRes?.let { ColorUtil.getColor(it) } ?: 0
        itemView.setBackgroundColor(backGroundColor)
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem) = oldItem is StretchedHorizontalTitleDescriptionItem && oldItem.title == title

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
        when (oldItem) {
            is StretchedHorizontalTitleDescriptionItem -> {
                // The title is already checked in areItemsTheSame, and onItemClicked and layoutRes
                // are not compared at all.
                oldItem.description == description && showBottomDivider == oldItem.showBottomDivider &&
                        backgroundColorRes == oldItem.backgroundColorRes && any == oldItem.any
            }
            else -> false
        }
}
