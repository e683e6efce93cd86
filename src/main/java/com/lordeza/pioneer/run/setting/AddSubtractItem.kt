/*
 * A settings list row with a title, an optional subtitle, a current value and plus and minus
 * buttons that forward taps to the given callbacks. setupWith binds these into the
 * item_add_subtract view and shows null texts as empty. The two compare methods let the adapter
 * diff rows: identity comes from the title, and content comes from the subtitle and current value.
 */
package com.lordeza.pioneer.run.setting

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView
import com.lordeza.pioneer.extensions.visible

class AddSubtractItem(
    val title: String,
    val subTitle: String? = null,
    val currentVal: String? = null,
    val onPlusTapped: () -> Unit,
    val onMinusTapped: () -> Unit
) : DefaultAdapterItem(R.layout.item_add_subtract) {

    override fun setupWith(itemView: View) {
        val titleTextView = itemView.findViewById<StretchedHorizontalTitleDescriptionView>(R.id.titleTextView)
        titleTextView?.apply {
            this.title = this@AddSubtractItem.title
            text = subTitle ?: ""
        }
        itemView.findViewById<AppCompatTextView>(R.id.repetitionTextView)?.text = currentVal ?: ""
        titleTextView?.findViewById<View>(R.id.dividerItem)?.visible()

        val removeRep = itemView.findViewById<AppCompatImageView>(R.id.removeRep)
        val addRep = itemView.findViewById<AppCompatImageView>(R.id.addRep)

        // Clear any previous listeners before setting the new ones
        removeRep?.setOnClickListener(null)
        addRep?.setOnClickListener(null)

        // Listeners are set again on every bind so that a recycled view calls this item's
        // callbacks and not those of the item it showed before.
        removeRep?.setOnClickListener { onMinusTapped() }
        addRep?.setOnClickListener { onPlusTapped() }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // Two rows with the same title count as the same item, even if their other fields differ.
        return oldItem is AddSubtractItem && oldItem.title == title
    }

    /**
     * The title and the callbacks are not compared, so a change only in a callback does not cause
     * a rebind.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is AddSubtractItem
                && subTitle == oldItem.subTitle
                && currentVal == oldItem.currentVal
    }
}
