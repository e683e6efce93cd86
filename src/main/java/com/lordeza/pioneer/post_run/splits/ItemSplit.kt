/*
 * Binds one split's time, distance, power, min/max power and identifier texts into the item_split
 * row layout for a reusable list adapter. The row becomes clickable, and its end icon visible,
 * only when both an item and a click callback are supplied. The click hands that item and the
 * split option type back to the callback. Diffing treats rows as the same split by identifier, and
 * as unchanged when the four displayed strings other than the identifier match.
 */
package com.lordeza.pioneer.post_run.splits

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.post_run.SplitOptionType

data class ItemSplit(
    val identifier: String,
    val time: String?,
    val distance: String?,
    val power: CharSequence?,
    val minMaxPower: String?,
    val item: Any? = null,
    val splitOptionType: SplitOptionType? = null,
    val onItemClicked: ((item: Any, splitOptionType: SplitOptionType?) -> Unit)? = null
) : DefaultAdapterItem(R.layout.item_split) {

    override fun setupWith(itemView: View) {
        // Row views are recycled, so any listener from an earlier binding is cleared first;
        // otherwise a row without a chevron could still fire another row's callback.
        itemView.setOnClickListener(null)
        itemView.findViewById<AppCompatTextView>(R.id.splitTime).text = time
        itemView.findViewById<AppCompatTextView>(R.id.splitDistance).text = distance
        itemView.findViewById<AppCompatTextView>(R.id.endTitle).text = power
        itemView.findViewById<AppCompatTextView>(R.id.endDescription).text = minMaxPower
        itemView.findViewById<AppCompatTextView>(R.id.splitIdentifier).text = identifier

        // Both item and onItemClicked must be non-null; if either is missing the icon is hidden
        // and no listener is set.
        val showChevron = item != null && onItemClicked != null
        itemView.findViewById<View?>(R.id.endIcon)?.visibleIf(showChevron)
        if (showChevron)
            // The item!! cannot throw here because item is a val already checked non-null in
            // showChevron.
            itemView.setOnClickListener { onItemClicked?.invoke(item!!, splitOptionType) }
    }

    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem is ItemSplit && oldItem.identifier == identifier

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean =
            oldItem is ItemSplit && oldItem.time == time &&
                    oldItem.distance == distance && oldItem.power == power &&
                    oldItem.minMaxPower == minMaxPower
}
