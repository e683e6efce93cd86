/*
 * Binds one header row of a summary list: a title, an optional tappable description and a tappable
 * end button whose text, side drawables and card background are all optional. The adapter calls
 * setupWith to push these values into the inflated layout; the two comparison methods tell the
 * list's diffing whether a new instance replaces this row and whether it needs rebinding.
 */
package com.lordeza.pioneer.summary

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.card.MaterialCardView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil

class ItemSummaryWeekTitlePicker(
    val title: CharSequence? = null,
    val descriptionTitle: CharSequence? = null,
    val descriptionStartIcon: Drawable? = null,
    val onDescriptionTapped: (() -> Unit)? = null,
    val endTextViewEndDrawable: Drawable? = null,
    val endTextViewStartDrawable: Drawable? = null,
    val endTextViewText: CharSequence? = null,
    @ColorInt val endTextViewColorBackground: Int? = null,
    val onEndTextViewTapped: (() -> Unit)? = null
) : DefaultAdapterItem(
    layoutRes = R.layout.item_summary_week_title_picker
) {
    /**
     * Each view is looked up by id with a safe call, so a layout missing one of these views skips
     * that part instead of failing.
     */
    override fun setupWith(itemView: View) {
        itemView.findViewById<AppCompatTextView>(R.id.horizontalViewTitle)?.text = title
        itemView.findViewById<AppCompatTextView>(R.id.horizontalViewDescription)?.run {
            setLordezaOnClickListener(onDescriptionTapped)
            // The description is shown when its title has non-blank text or a start icon is given;
            // with neither it is hidden.
            visibleIf((descriptionTitle?.toString().isNotNullOrBlank() || descriptionStartIcon != null))
        }
        itemView.findViewById<MaterialCardView>(R.id.endButtonMaterialContainer)?.run{
            // A null colour falls back to the colorBackgroundSecondary resource, so a recycled
            // card never keeps the previous item's background.
            setCardBackgroundColor(endTextViewColorBackground ?: ColorUtil.getColor(R.color.colorBackgroundSecondary))
        }
        itemView.findViewById<AppCompatTextView>(R.id.endIconView)?.run {
            // Visibility depends on the end button text or either end drawable. endTextViewText
            // alone makes the view visible.
            visibleIf(endTextViewText?.toString().isNotNullOrBlank() || endTextViewStartDrawable != null || endTextViewEndDrawable != null)
            text = endTextViewText
            setCompoundDrawablesWithIntrinsicBounds(endTextViewStartDrawable, null, endTextViewEndDrawable, null)
            setLordezaOnClickListener(onEndTextViewTapped)
        }
    }

    /**
     * Any two instances of this type count as the same row, so a list holds at most one
     * distinguishable title picker and a new one always updates it in place.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean = oldItem is ItemSummaryWeekTitlePicker

    /**
     * Callbacks are compared only by whether they are present, so swapping one non-null lambda for
     * another is not a content change; drawables use Drawable equality, which is reference
     * identity.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean = (oldItem is ItemSummaryWeekTitlePicker && title == oldItem.title
            && descriptionTitle == oldItem.descriptionTitle && descriptionStartIcon == oldItem.descriptionStartIcon && (onDescriptionTapped == null) == (oldItem.onDescriptionTapped == null))
            && (endTextViewEndDrawable == oldItem.endTextViewEndDrawable && endTextViewStartDrawable == oldItem.endTextViewStartDrawable && endTextViewText == oldItem.endTextViewText
            && (onEndTextViewTapped == null) == (oldItem.onEndTextViewTapped == null))
}
