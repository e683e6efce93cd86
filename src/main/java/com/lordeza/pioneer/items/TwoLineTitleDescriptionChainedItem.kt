/*
 * Fills the four text views of the chained layout from the start and end pairs, and puts an
 * optional icon at the right edge of each description. Safe calls skip any view the layout lacks.
 * The identity check compares every constructor field, while the content check compares only the
 * type.
 */
package com.lordeza.pioneer.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

/**
 * An item for displaying two title/description pairs one after another:
 * {startTitle/startDescription}{endTitle/endDescription}
 */
class TwoLineTitleDescriptionChainedItem(
        val endIconRes: Int? = null,
        val startIconRes: Int? = null,
        val endDescription: CharSequence,
        val endTitle: CharSequence,
        val startDescription: CharSequence,
        val startTitle: CharSequence

) : DefaultAdapterItem(R.layout.item_two_horizontal_title_description_titles) {


    override fun setupWith(itemView: View) {

        val titleTV = itemView.findViewById<AppCompatTextView>(R.id.titleStart)
        titleTV?.text = startTitle

        val descriptionTV = itemView.findViewById<AppCompatTextView>(R.id.valueStart)
        descriptionTV?.text = startDescription

        val endTitleTV = itemView.findViewById<AppCompatTextView>(R.id.titleEnd)
        endTitleTV?.text = endTitle

        val endValueTV = itemView.findViewById<AppCompatTextView>(R.id.valueEnd)
        endValueTV?.text = endDescription

        // A null icon maps to 0, which removes any drawable from a reused view; only the
        // right-hand slot is set.
        endValueTV?.setCompoundDrawablesWithIntrinsicBounds(0, 0, endIconRes?:0, 0)

        descriptionTV?.setCompoundDrawablesWithIntrinsicBounds(0, 0, startIconRes?:0, 0)
    }

    /**
     * Every field takes part, so changing any text or icon makes the old and new rows count as
     * different items.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem is TwoLineTitleDescriptionChainedItem
                    && endIconRes == oldItem.endIconRes && startIconRes == oldItem.startIconRes
                    && endDescription == oldItem.endDescription && endTitle == oldItem.endTitle
                    && startDescription == oldItem.startDescription
                    && startTitle == oldItem.startTitle

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem is TwoLineTitleDescriptionChainedItem
}
