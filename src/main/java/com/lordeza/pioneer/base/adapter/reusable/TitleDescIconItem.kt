/*
 * Binds a title, an optional description and an optional icon into the view inflated from
 * view_vertical_title_description, and tells a diffing adapter when two such items match.
 * setupWith looks up each child view by id, then sizes, pads and tints the icon, pads the row, and
 * sets both text sizes. When autoadjustDescriptionTextSize is on, the description size is worked
 * out in a posted callback by shrinking a TextPaint until the text fits the measured width.
 * areItemsTheSame treats the title alone as identity, while areContentsTheSame compares most of
 * the display fields.
 */
package com.lordeza.pioneer.base.adapter.reusable

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * Adapter item to represent title and description decorated with optional icon
 */
data class TitleDescIconItem(
        val title: CharSequence,
        val description: CharSequence? = null,
        val iconRes: Int? = null,
        val iconColor: Int? = null,
        val iconColorInt: Int? = null,
        var isSelected: Boolean = false,
        var item: Any? = null,
        var containerPadding: Int? = null,
        val minDescriptionWidth: Int? = null,
        val titleTextSize: Float? = null,
        val descriptionTextSize: Float? = null,
        val gravity: Int? = null,
        var verticalPadding: Int? = null,
        var horizontalPadding: Int? = null,
        var autoadjustDescriptionTextSize: Boolean = false,
        val iconDrawable: Drawable? = null,
        val iconSize: Int? = null,
        val drawablePadding: Int? = null
) : DefaultAdapterItem(R.layout.view_vertical_title_description) {

    /**
     * Each lookup result is nullable, so a layout without one of these ids just skips the steps
     * that use that view.
     */
    override fun setupWith(itemView: View) = with(itemView) {
        val itemIcon: AppCompatImageView? = findViewById(R.id.itemIcon)
        val textsContainer: LinearLayout? = findViewById(R.id.textsContainer)
        val itemTitle: AppCompatTextView? = findViewById(R.id.itemTitle)
        val itemDescription: AppCompatTextView? = findViewById(R.id.itemDescription)

        itemIcon?.apply { visibleIf(iconRes != null || iconDrawable != null) }
        val iconLayoutParams = itemIcon?.layoutParams
        iconLayoutParams?.apply {
            // iconSize sets both width and height, so iconSize 48 gives a 48x48 px icon; otherwise
            // the drawable_size dimension is used in pixels.
            width = iconSize ?: (App.instance.resources.getDimensionPixelSize(R.dimen.drawable_size))
            height = iconSize ?: (App.instance.resources.getDimensionPixelSize(R.dimen.drawable_size))
        }
        // The params are assigned back to the view so that it uses the new width and height.
        itemIcon?.layoutParams = iconLayoutParams

        itemIcon?.let {
            val padding = drawablePadding ?: DrawUtil.marginHalf
            it.setPadding(padding, padding, padding, padding)
        }

        // Without a gravity, the texts sit in the top-start corner.
        textsContainer?.gravity = gravity ?: Gravity.TOP or Gravity.START

        // The tint is cleared first because a reused view may still carry a tint from an earlier
        // item; iconColor, resolved through ColorUtil, takes priority over iconColorInt.
        itemIcon?.imageTintList = null
        (if (iconColor != null) ColorUtil.getColor(iconColor) else iconColorInt)?.let { color ->
            itemIcon?.imageTintList = ColorStateList.valueOf(color)
        }

        iconRes?.let {
            itemIcon?.setImageResource(iconRes)
        }

        // This runs after iconRes is applied, so when both are set, iconDrawable is the image that
        // shows.
        iconDrawable?.let {
            itemIcon?.setImageDrawable(it)
        }

        // containerPadding overrides both axes. For example, a null containerPadding, a
        // verticalPadding of 8 and a null horizontalPadding give 8 on top and bottom and
        // marginQuarter on the left and right.
        val padding = containerPadding ?: verticalPadding ?: DrawUtil.marginQuarter
        val horzPadding = containerPadding
                ?: horizontalPadding ?: DrawUtil.marginQuarter
        setPadding(horzPadding, padding, horzPadding, padding)

        minDescriptionWidth?.let {
            textsContainer?.minimumWidth = it
        }

        // Text sizes are set in raw pixels, so titleTextSize and descriptionTextSize are pixel
        // values, not sp.
        val locTitleTextSize = titleTextSize
                ?: App.instance.resources.getDimensionPixelSize(R.dimen.text_caption2).toFloat()
        itemTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, locTitleTextSize)

        val locDescriptionTextSize = descriptionTextSize
                ?: App.instance.resources.getDimensionPixelSize(R.dimen.text_headline).toFloat()
        itemDescription?.let { desc ->
            if (autoadjustDescriptionTextSize) {
                // auto calculate description text size (so it occupy maximum space)
                desc.post {
                    textsContainer?.layoutParams?.apply { width = LinearLayout.LayoutParams.MATCH_PARENT }
                    desc.layoutParams?.apply { width = LinearLayout.LayoutParams.MATCH_PARENT }
                    desc.setSingleLine(true)
                    desc.maxLines = 1

                    // The posted block runs after the view is laid out, so measuredWidth holds the
                    // description's laid-out width.
                    val maxWidth = desc.measuredWidth

                    val paint = TextPaint()
                    paint.textSize = locDescriptionTextSize
                    paint.typeface = DrawUtil.trimRegular

                    var textSize = paint.measureText(description?.toString() ?: "")
                    // Records whether any shrinking happened. If the text already fits, the view
                    // gets the requested size.
                    val measureText = (maxWidth.toFloat() < textSize)
                    // Each pass lowers the paint size by one pixel and measures again. For
                    // example, 40 px text measuring 300 against a width of 250 keeps shrinking
                    // until it measures at most 250.
                    while (maxWidth.toFloat() < textSize) {
                        paint.textSize -= 1
                        textSize = paint.measureText(description?.toString() ?: "")
                    }
                    if (measureText) {
                        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize)
                    } else {
                        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, locDescriptionTextSize)
                    }
                }
            } else {
                // With auto-adjust off, the requested size, or the headline default, is applied
                // directly.
                desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, locDescriptionTextSize)
            }
        }

        itemTitle?.text = title
        itemDescription?.text = description
    }

    /**
     * Only the title identifies an item, so two rows with equal titles count as the same entry.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return (oldItem is TitleDescIconItem)
                && oldItem.title == title
    }

    /**
     * Changes to item, containerPadding, gravity, horizontalPadding or drawablePadding alone are
     * not counted as a content change here.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem !is TitleDescIconItem) return false
        return oldItem.title == title
                && oldItem.description == description
                && oldItem.iconRes == iconRes
                && oldItem.iconDrawable == iconDrawable
                && oldItem.iconSize == iconSize
                && oldItem.iconColor == iconColor
                && oldItem.iconColorInt == iconColorInt
                && verticalPadding == oldItem.verticalPadding
                && oldItem.titleTextSize == titleTextSize
                && oldItem.minDescriptionWidth == minDescriptionWidth
                && descriptionTextSize == oldItem.descriptionTextSize
                && oldItem.isSelected == isSelected
                && autoadjustDescriptionTextSize == oldItem.autoadjustDescriptionTextSize
    }
}
