/*
 * Binds a card with a title and an optional subtitle, and routes taps on the container to
 * onActionClickedListener. Items are matched by id and count as unchanged only when data-class
 * equality holds.
 */
package com.lordeza.pioneer.items

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visibleIf

data class TwoLineTitleDescriptionItem(
        val text: String,
        val subtitleText: String?,
        val id: String? = null,
        var onActionClickedListener: (() -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_two_line_material_card) {

    override fun setupWith(itemView: View) {

        // The lambda reads the property at tap time, so a listener assigned to this var after
        // binding still fires.
        itemView.findViewById<View>(R.id.twoLineActinContainer)?.setOnClickListener {
            onActionClickedListener?.invoke()
        }


        itemView.findViewById<AppCompatTextView>(R.id.itemActionTitle)?.text = text

        itemView.findViewById<AppCompatTextView>(R.id.itemActionSubtitle)?.apply {
            // A null subtitle hides the view and clears its text.
            visibleIf(subtitleText != null)
            text = subtitleText
        }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem is TwoLineTitleDescriptionItem && oldItem.id == id

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem == this && oldItem.isSlideable == isSlideable

}
