/*
 * Describes one list row with a title, an optional description title and subtitle, optional top
 * and bottom dividers and an optional start icon on the subtitle. The adapter calls setupWith to
 * push these values into the row's views, finding each by id and skipping any the layout lacks.
 * Title text and id decide whether two rows are the same item; the other fields decide whether it
 * must be redrawn.
 */
package com.lordeza.pioneer.items

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visibleIf

data class HorizontalTitleDescriptionTitleSubtitle(
    val title: CharSequence,
    val descriptionTitle: CharSequence? = null,
    val descriptionSubtitle: CharSequence? = null,
    val showTopDivider: Boolean = false,
    val showBottomDivider: Boolean = false,
    val id: String? = null,
    val startDrawableForDescriptionSubtitleRes: Int? = null,
    val bottomDividerEndMargin: Int = 0
) : DefaultAdapterItem(R.layout.item_simple_horizontal_title_description_big_description_small) {

    override fun setupWith(itemView: View) {
        itemView.findViewById<View>(R.id.bottomDivider)
            ?.apply {
                visibleIf(showBottomDivider)
            }?.apply {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.marginEnd = bottomDividerEndMargin
                    // Assigning the params back is what makes the view apply the changed end
                    // margin, since editing the object alone requests no new layout.
                    layoutParams = it
                }
            }
        itemView.findViewById<View>(R.id.topDivider)
            ?.visibleIf(showTopDivider)

        itemView.findViewById<AppCompatTextView>(R.id.horizontalViewTitle)
            ?.apply {
                text = title
            }
        itemView.findViewById<AppCompatTextView>(R.id.horizontalViewDescription)
            ?.apply {
                visibleIf(descriptionTitle != null)
                // Falling back to an empty string clears text left from an earlier binding when
                // the view is reused.
                text = descriptionTitle ?: ""
            }
        itemView.findViewById<AppCompatTextView>(R.id.horizontalViewDescriptionSubtitle)
            ?.apply {
                // A resource id of 0 sets no start icon, so a null res clears any icon set before.
                setCompoundDrawablesWithIntrinsicBounds(
                    startDrawableForDescriptionSubtitleRes ?: 0,
                    0,
                    0,
                    0
                )
            }?.apply {
                text = descriptionSubtitle ?: ""
            }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Titles are compared as plain strings, so two rows whose titles differ only in styling
        // spans count as the same item.
        return oldItem is HorizontalTitleDescriptionTitleSubtitle &&
                oldItem.title.toString() == title.toString() &&
                oldItem.id == id
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is HorizontalTitleDescriptionTitleSubtitle &&
                showBottomDivider == oldItem.showBottomDivider &&
                descriptionTitle == oldItem.descriptionTitle &&
                descriptionSubtitle == oldItem.descriptionSubtitle &&
                bottomDividerEndMargin == oldItem.bottomDividerEndMargin &&
                startDrawableForDescriptionSubtitleRes == oldItem.startDrawableForDescriptionSubtitleRes &&
                showTopDivider == oldItem.showTopDivider
    }
}
