package com.lordeza.pioneer.base.adapter.reusable

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * The data class that represents an item to be used in a [DefaultAdapter]
 * that displays a simple, horizontal, title description
 * @param title the title text to be displayed on the left
 * @param onItemClicked the click listener of the whole container
 * @param id a way to distinguish different items from one another
 * @param text the text to be displayed on the right
 * @param backgroundColorRes the background color resource
 * @param backgroundDrawable the background drawable
 * @param dividerItemMarginStart the dimension resource to set the divider item's start margin
 * @param dividerItemMarginEnd the dimension resource to set the divider item's end margin
 * @param drawableStart the drawable resource to the left compound drawable's text view
 * @param drawableColorInt the color int resource to the drawable on the left's color
 * @param drawableDescriptionEnd the drawable resource to the right compound drawable's text view
 * @param drawableDescriptionEndColorInt the color int resource to the drawable on the right's color
 * @param paddingVertical the vertical padding
 * @param paddingTop the top padding
 * @param paddingBottom the bottom padding
 * @param marginHorizontal the horizontal margin
 */
data class SimpleTitleTextItem(
    val title: CharSequence,
    val text: CharSequence = "",
    val backgroundColorRes: Int = R.color.colorTransparent,
    val dividerItemMarginStart: Int? = null,
    val drawableStart: Int? = null,
    val drawableColorInt: Int? = null,
    val id: String? = null,
    val dividerItemMarginEnd: Int? = null,
    val drawableDescriptionEnd: Int? = null,
    val drawableDescriptionEndColorInt: Int? = null,
    val paddingVertical: Int = DrawUtil.marginNormal,
    val paddingTop: Int? = null,
    val paddingBottom: Int? = null,
    val marginHorizontal: Int? = null,
    val backgroundDrawable: Drawable? = null,
    var onItemClicked: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_horizontal_title_description) {
    /**
     * Runs on every bind of a possibly recycled view, so each attribute is set or reset here
     * rather than left from a previous item.
     */
    override fun setupWith(itemView: View) {

        // Clears any listener a previous binding left on the root; clicks are handled by
        // horizontalTitleContainer below.
        itemView.setOnClickListener(null)
        // A non-null backgroundDrawable wins; backgroundColorRes is then ignored.
        if (backgroundDrawable == null) {
            itemView.setBackgroundResource(backgroundColorRes)
        } else {
            itemView.background = backgroundDrawable
        }

        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Only horizontal margins change; top and bottom keep the layout's values. A null
            // marginHorizontal resets both sides to 0.
            setMargins(
                marginHorizontal ?: 0,
                topMargin,
                marginHorizontal ?: 0,
                bottomMargin
            )
        }

        itemView.findViewById<AppCompatTextView>(R.id.horizontalTitle)?.apply {
            this.text = title
            // Per-side values override paddingVertical as raw pixels, e.g. paddingTop = 4 with
            // paddingBottom null gives top 4 and bottom paddingVertical. Horizontal padding stays
            // as laid out.
            this.setPadding(
                this.paddingLeft, this@SimpleTitleTextItem.paddingTop ?: paddingVertical,
                this.paddingRight, this@SimpleTitleTextItem.paddingBottom ?: paddingVertical
            )
            // A resource id of 0 means no drawable, so a null drawableStart clears one from a
            // previous binding.
            this.setCompoundDrawablesWithIntrinsicBounds(drawableStart ?: 0,0,0,0)
        }?.also { TextViewCompat.setCompoundDrawableTintList(it, drawableColorInt?.let { color -> ColorStateList.valueOf(color) }) }

        itemView.findViewById<AppCompatTextView>(R.id.horizontalDescription)?.apply {
            this.text = this@SimpleTitleTextItem.text
            this.setPadding(
                this.paddingLeft, this@SimpleTitleTextItem.paddingTop ?: paddingVertical,
                this.paddingRight, this@SimpleTitleTextItem.paddingBottom ?: paddingVertical
            )
            this.setCompoundDrawablesWithIntrinsicBounds(0,0,drawableDescriptionEnd ?: 0,0)
        }?.also { TextViewCompat.setCompoundDrawableTintList(it, drawableDescriptionEndColorInt?.let { color -> ColorStateList.valueOf(color) }) }

        // The divider shows only when at least one margin resource is given.
        itemView.findViewById<View>(R.id.dividerItem)?.also {
            it.visibleIf(dividerItemMarginStart != null || dividerItemMarginEnd != null)
        }?.also { dividerItem ->
            (dividerItem.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // A null start margin keeps the current marginStart, while a null end margin is
                // reset to 0.
                dividerItemMarginStart?.let {
                    this.marginStart = DrawUtil.getDimenPixelSize(it)
                }
                this.marginEnd = dividerItemMarginEnd?.let {
                    DrawUtil.getDimenPixelSize(it)
                } ?: 0
            }
            // Reassigning the same params requests a layout so the new margins apply.
            dividerItem.layoutParams = dividerItem.layoutParams
        }

        itemView.findViewById<View>(R.id.horizontalTitleContainer).also {
            // Without a click handler the ripple foreground is replaced by a transparent one.
            if (onItemClicked == null) {
                it?.foreground = ColorDrawable(ColorUtil.getColor(R.color.colorTransparent))
            } else {
                val outValue = TypedValue()
                App.instance.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                it?.foreground = ResourcesCompat.getDrawable(App.instance.resources, outValue.resourceId, App.instance.theme)
            }
        }?.setLordezaOnClickListener(onItemClicked)

    }

    /**
     * Identity is title text plus id; toString drops spans, and equal titles with both ids null
     * count as the same item.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = if (oldItem !is SimpleTitleTextItem) false else oldItem.title.toString() == title.toString() && oldItem.id == id

    /**
     * onItemClicked is not compared, so changing only the handler does not count as a content
     * change.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = if (oldItem !is SimpleTitleTextItem) false else oldItem.text.toString() == text.toString()
            && oldItem.drawableStart == drawableStart
            && oldItem.dividerItemMarginStart == dividerItemMarginStart
            && oldItem.drawableColorInt == drawableColorInt
            && oldItem.backgroundColorRes == backgroundColorRes
            && oldItem.dividerItemMarginEnd == dividerItemMarginEnd
            && oldItem.drawableDescriptionEnd == drawableDescriptionEnd
            && oldItem.drawableDescriptionEndColorInt == drawableDescriptionEndColorInt
            && oldItem.paddingVertical == paddingVertical
            && oldItem.paddingTop == paddingTop
            && oldItem.backgroundDrawable == backgroundDrawable
            && oldItem.marginHorizontal == marginHorizontal
            && oldItem.paddingBottom == paddingBottom
}
