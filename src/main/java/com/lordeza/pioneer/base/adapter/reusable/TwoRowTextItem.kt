/*
 * Binds one list row into the item_two_row_item layout: a start title and text, two end texts, an
 * optional end icon and an optional divider. setupWith rewrites every view on each bind, so
 * nothing carries over from a recycled row. areItemsTheSame and areContentsTheSame supply the
 * identity and change checks used by diffing. Clicks go to the title container, not the whole row.
 */
package com.lordeza.pioneer.base.adapter.reusable

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * backgroundColor is a resource id. The two divider margins are dimension resource ids, turned
 * into pixels at bind time.
 */
class TwoRowTextItem(
    val title: CharSequence,
    val text: CharSequence,
    val topEndText: CharSequence,
    val bottomEndText: CharSequence,
    val backgroundColor: Int = R.color.colorTransparent,
    val dividerItemMarginStart: Int? = null,
    val id: String? = null,
    val endIcon: Drawable? = null,
    val dividerItemMarginEnd: Int? = null,
    var onItemClicked: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_two_row_item) {

    override fun setupWith(itemView: View) {
        // Clears any listener left on a recycled row, since only the title container takes clicks.
        itemView.setOnClickListener(null)
        itemView.setBackgroundResource(backgroundColor)
        itemView.findViewById<AppCompatTextView>(R.id.topStartTitle)?.text = title
        itemView.findViewById<AppCompatTextView>(R.id.bottomStartText)?.text = text
        itemView.findViewById<AppCompatTextView>(R.id.bottomEndText)?.text = bottomEndText
        itemView.findViewById<AppCompatTextView>(R.id.topEndText)?.text = topEndText

        itemView.findViewById<AppCompatImageView>(R.id.endIcon).apply {
            setImageDrawable(endIcon)
            visibleIf(endIcon != null)
        }

        val divider = itemView.findViewById<View>(R.id.dividerItem)
        // The divider shows if either margin is set. With both null it is hidden and its margins
        // stay unchanged.
        divider?.visibleIf(dividerItemMarginStart != null || dividerItemMarginEnd != null)
        val params = divider?.layoutParams as ViewGroup.MarginLayoutParams
        dividerItemMarginStart?.let {
            params.marginStart = DrawUtil.getDimenPixelSize(it)
        }
        dividerItemMarginEnd?.let {
            params.marginEnd = DrawUtil.getDimenPixelSize(it)
        }
        divider?.layoutParams = params

        val titleContainer = itemView.findViewById<View>(R.id.horizontalTitleContainer)
        // With no handler the foreground is transparent, so no press feedback appears. Otherwise
        // the theme's selectableItemBackground is resolved to a drawable and used as the
        // foreground.
        if (onItemClicked == null) {
            titleContainer?.foreground = ColorDrawable(ColorUtil.getColor(R.color.colorTransparent))
        } else {
            val value = TypedValue()
            App.instance.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
            titleContainer?.foreground = ResourcesCompat.getDrawable(App.instance.resources, value.resourceId, App.instance.theme)
        }
        itemView.findViewById<View>(R.id.horizontalTitleContainer)?.setLordezaOnClickListener(onItemClicked)
    }

    /**
     * Identity rests on title and id. The title is compared as a string, so a styled and a plain
     * CharSequence with the same characters match.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is TwoRowTextItem
                && oldItem.title.toString() == title.toString()
                && oldItem.id == id
    }

    /**
     * Margins compare via toString, so two nulls both give "null" and match, while null against a
     * value differs. endIcon compares by Drawable equality.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is TwoRowTextItem
                && oldItem.text.toString() == text.toString()
                && oldItem.topEndText.toString() == topEndText.toString()
                && oldItem.bottomEndText.toString() == bottomEndText.toString()
                && oldItem.dividerItemMarginStart.toString() == dividerItemMarginStart.toString()
                && oldItem.dividerItemMarginEnd.toString() == dividerItemMarginEnd.toString()
                && oldItem.endIcon == endIcon
    }
}
