/*
 * Describes one list row with a title, an optional description and an optional clickable end view
 * that can show an icon, text and an end drawable, optionally wrapped in a material card. The
 * constructor picks the card or plain layout from embeddedInMaterialCard before any binding
 * happens. setupWith writes the item's values onto the inflated row, clearing text, drawables,
 * listener and foreground when values are absent. areItemsTheSame and areContentsTheSame give the
 * adapter identity and change checks when it diffs lists.
 */
package com.lordeza.pioneer.items

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * The layout is fixed when the item is created, so two items differing only in
 * embeddedInMaterialCard need different views and are treated as different items.
 */
data class SimpleTitleDescriptionIcon(
        val title: CharSequence,
        val description: CharSequence? = null,
        val clickableIconDrawable: Drawable? = null,
        val clickableString: CharSequence? = null,
        val onEndViewClicked: (() -> Unit)? = null,
        val paddingBottom: Int = DrawUtil.marginHalf,
        val paddingTop: Int = DrawUtil.marginNormal,
        val drawableStart: Int? = null,
        val showTopDivider: Boolean = false,
        val showBottomDivider: Boolean = false,
        val id: String? = null,
        val drawableDescriptionStart: Int? = null,
        val endIconVerticalPadding: Int = 0,
        val endIconHorizontalPadding: Int = DrawUtil.marginHalf,
        val drawableEnd: Drawable? = null,
        val backgroundTintColor: Int? = null,
        val embeddedInMaterialCard: Boolean = false,
        val materialCardBackgroundColor: Int = Color.TRANSPARENT,
        val materialCardStroke: Int = ColorUtil.getColor(R.color.colorStrokeMaterialCard),
        val materialCardMarginTop: Int = DrawUtil.marginHalf,
        val materialCardMarginBottom: Int = DrawUtil.marginHalf
) : DefaultAdapterItem(
        if (embeddedInMaterialCard) R.layout.view_horizontal_title_description_in_material_card
        else R.layout.view_horizontal_title_description) {

    /**
     * Every view lookup is null-safe, so a view missing from the chosen layout simply skips its
     * step. Values are written even when null or default, so a recycled row never keeps a previous
     * item's state.
     */
    override fun setupWith(itemView: View) {

        if (embeddedInMaterialCard) {
            // Only the top and bottom margins are replaced; the left and right margins already on
            // the card are kept.
            itemView.findViewById<MaterialCardView>(R.id.materialCardContainer)?.let { cardView ->
                cardView.setCardBackgroundColor(materialCardBackgroundColor)
                cardView.setStrokeColor(ColorStateList.valueOf(materialCardStroke))
                (cardView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { marginParams ->
                    marginParams.setMargins(marginParams.leftMargin, materialCardMarginTop, marginParams.rightMargin, materialCardMarginBottom)
                }
            }
        }


        itemView.findViewById<View?>(R.id.bottomDivider)?.visibleIf(showBottomDivider)
        itemView.findViewById<View?>(R.id.topDivider)?.visibleIf(showTopDivider)

        val endIcon = itemView.findViewById<AppCompatTextView>(R.id.endIconView)
        // Clears any earlier listener before the new one is attached below.
        endIcon?.setOnClickListener(null)

        val titleView = itemView.findViewById<AppCompatTextView>(R.id.horizontalViewTitle)?.apply {
            text = title
        }
        // A resource id of 0 means no drawable, so a null drawableStart removes any icon left from
        // an earlier binding.
        titleView?.setCompoundDrawablesWithIntrinsicBounds(drawableStart ?: 0, 0, 0, 0)
        // Vertical padding is zeroed here because the container's top and bottom padding supply
        // the row's vertical spacing.
        titleView?.let { it.setPadding(it.paddingLeft, 0, it.paddingRight, 0) }

        itemView.findViewById<AppCompatTextView>(R.id.horizontalViewDescription)?.apply {
            // Null becomes an empty string so a recycled row does not show an old description.
            text = description ?: ""
            setCompoundDrawablesWithIntrinsicBounds(drawableDescriptionStart ?: 0, 0, 0, 0)
        }
        // The clickable icon sits at the start of the end view and drawableEnd after its text.
        endIcon?.setCompoundDrawablesWithIntrinsicBounds(clickableIconDrawable, null, drawableEnd, null)

        // A null tint becomes color 0, which is fully transparent.
        endIcon?.backgroundTintList = ColorStateList.valueOf(backgroundTintColor ?: 0)

        // With the defaults, the top padding is marginNormal and the bottom padding is marginHalf.
        itemView.findViewById<View?>(R.id.mainContainer)?.let { it.setPadding(it.paddingLeft, paddingTop, it.paddingRight, paddingBottom) }

        itemView.findViewById<AppCompatTextView?>(R.id.horizontalViewDescription)?.let { it.setPadding(it.paddingLeft, 0, it.paddingRight, 0) }
        // The same horizontal value is used on both sides and the same vertical value on top and
        // bottom.
        endIcon?.setPadding(endIconHorizontalPadding, endIconVerticalPadding, endIconHorizontalPadding, endIconVerticalPadding)

        endIcon?.setLordezaOnClickListener(onEndViewClicked)

        endIcon?.text = clickableString ?: ""

        // Ripple style depends on whether the end view shows an icon or only text
        val backgroundRes = when {
            // The icon check comes first, so an item with both an icon and a string gets the
            // action-bar item ripple.
            clickableIconDrawable != null -> android.R.attr.actionBarItemBackground
            clickableString != null -> android.R.attr.selectableItemBackground
            else -> null
        }
        if (backgroundRes == null) {
            // With no icon and no text there is nothing to press, so any ripple left from a
            // recycled row is removed.
            endIcon?.foreground = null
        } else {
            val backgroundValue = TypedValue()
            // Resolving with references followed yields the drawable's resource id; the app's
            // theme is used, not the row's context theme.
            App.instance.theme.resolveAttribute(backgroundRes, backgroundValue, true)
            endIcon?.foreground = DrawUtil.getDrawable(backgroundValue.resourceId)
        }
    }

    /**
     * Titles are compared as plain strings, so a change only in styling spans still counts as the
     * same item.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        if (oldItem is SimpleTitleDescriptionIcon &&
                oldItem.title.toString() == title.toString() &&
                oldItem.id == id && oldItem.embeddedInMaterialCard == embeddedInMaterialCard) {
            return true
        }
        return false
    }

    /**
     * Descriptions are compared as strings, while clickableString, the callback and the drawables
     * use ==; for objects that do not override equals, such as a newly built lambda, this is
     * reference equality, so a rebuilt item reports changed contents.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is SimpleTitleDescriptionIcon &&
                oldItem.description?.toString() == description?.toString() &&
                oldItem.clickableString == clickableString &&
                showBottomDivider == oldItem.showBottomDivider &&
                showTopDivider == oldItem.showTopDivider &&
                endIconVerticalPadding == oldItem.endIconVerticalPadding &&
                endIconHorizontalPadding == oldItem.endIconHorizontalPadding &&
                materialCardBackgroundColor == oldItem.materialCardBackgroundColor &&
                backgroundTintColor == oldItem.backgroundTintColor &&
                paddingBottom == oldItem.paddingBottom &&
                paddingTop == oldItem.paddingTop &&
                oldItem.onEndViewClicked == onEndViewClicked &&
                oldItem.drawableEnd == drawableEnd &&
                oldItem.materialCardStroke == materialCardStroke &&
                oldItem.materialCardMarginTop == materialCardMarginTop &&
                oldItem.materialCardMarginBottom == materialCardMarginBottom &&
                oldItem.drawableStart == drawableStart &&
                oldItem.drawableDescriptionStart == drawableDescriptionStart &&
                oldItem.clickableIconDrawable == clickableIconDrawable
    }
}
