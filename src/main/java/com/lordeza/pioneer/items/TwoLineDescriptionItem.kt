/*
 * Binds a row with an optional start icon, a main title and an end title/description pair to an
 * inflated view, and supplies the identity and content checks used when comparing items. setupWith
 * looks up each child view by id, and safe calls skip any view the layout lacks. The row is
 * clickable only when both item and onItemClicked are set, and that one flag decides the end
 * arrow's visibility, the click listener and the ripple foreground.
 */
package com.lordeza.pioneer.items

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

data class TwoLineDescriptionItem(
        val title: CharSequence,
        val endTitle: CharSequence?,
        val endDescription: CharSequence?,
        val iconRes: Int? = null,
        val iconColor: Int? = null,
        val onItemClicked: (() -> Unit)? = null,
        val item: Any? = null,
        val itemHeight: Int? = null
) : DefaultAdapterItem(R.layout.item_action_two_line_description) {

    override fun setupWith(itemView: View) {

        val itemHolder = itemView.findViewById<View>(R.id.itemHolder)

        itemHolder?.apply {
            // Without an explicit itemHeight the holder falls back to the two_line_item dimension;
            // nothing changes if the holder has no layoutParams.
            layoutParams?.height = itemHeight ?: DrawUtil.getDimenPixelSize(R.dimen.two_line_item)
        }


        val startImage = itemView.findViewById<AppCompatImageView>(R.id.startIcon)
        // Visibility is set on every bind, so a reused view hides its icon when iconRes is null;
        // the image itself is only replaced when an iconRes is given.
        startImage?.visibleIf(iconRes != null)


        iconRes?.let {
            startImage?.setImageResource(it)
        }

        // The tint is only changed when iconColor is given.
        iconColor?.let {
            startImage?.imageTintList = ColorStateList.valueOf(ColorUtil.getColor(it))
        }

        val mainTitle = itemView.findViewById<AppCompatTextView>(R.id.itemActiontitle)
        mainTitle?.text = title

        val titleEnd = itemView.findViewById<AppCompatTextView>(R.id.endTitle)
        titleEnd?.text = endTitle

        val descriptionEnd = itemView.findViewById<AppCompatTextView>(R.id.endDescription)
        descriptionEnd?.text = endDescription

        // Both values must be non-null: a click lambda with item == null leaves the row without
        // arrow, listener or ripple.
        val isClickable = item != null && onItemClicked != null

        val endIconWithArrow = itemView.findViewById<AppCompatImageView>(R.id.endIcon)
        endIconWithArrow?.visibleIf(isClickable)

        // The listener is set on every bind, and is passed null when the row is not clickable.
        itemView.setLordezaOnClickListener(if (isClickable) onItemClicked else null)

        // resolveAttribute with resolveRefs true puts the theme's selectableItemBackground
        // drawable id in outValue.resourceId.
        itemHolder?.foreground = if (isClickable) {
            val outValue = TypedValue()
            App.instance.theme.resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true)
            DrawUtil.getDrawable(outValue.resourceId)
        } else null


    }

    /**
     * Identity is the title plus the attached item, so rows whose end texts or icon differ still
     * count as the same item.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem is TwoLineDescriptionItem && oldItem.title == title && item == oldItem.item

    /**
     * oldItem == this already compares all properties. Of the extra checks, only isSlideable
     * adds anything.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem is TwoLineDescriptionItem && oldItem == this && oldItem.endTitle == endTitle &&
                    oldItem.endDescription == endDescription && oldItem.iconRes == iconRes &&
                    oldItem.isSlideable == isSlideable

}
