/*
 * Generic list adapter in which each DefaultAdapterItem supplies its own layout, diff checks and
 * binding. The three lambdas pass diffing to the new item, and row binding adds drag-and-drop and
 * swipe setup from the item's flags.
 */
package com.lordeza.pioneer.base.adapter.reusable

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.base.adapter.LordezaViewHolder

open class DefaultAdapter : LordezaListAdapter<DefaultAdapterItem>(
    { oldItem, newItem -> newItem.areItemsTheSame(oldItem) },
    { oldItem, newItem -> newItem.areContentsTheSame(oldItem) },
    { oldItem, newItem -> newItem.getChangePayload(oldItem)} ) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // Installs the drag touch listener on every row. Only LordezaViewHolder instances take the
        // move flag, which comes from isSlideable.
        setDragNDropTouchListener(holder.itemView, holder)
        (holder as? LordezaViewHolder)?.isMoveEnabled = this.getItem(position).isSlideable
    }

    override fun onItemDismiss(position: Int) {
        super.onItemDismiss(position)
        // Runs the item's swipe callback, if it has one, after the base dismiss handling.
        this.getItem(position).onSlided?.invoke()
    }

    // The layout resource also serves as the view type, so items that share a layout share view
    // holders.
    override fun getItemViewForItem(item: DefaultAdapterItem): Int = item.layoutRes

    override fun onBindViewHolder(itemView: View, item: DefaultAdapterItem) {
       item.setupWith(itemView)
    }
}
