/*
 * Adapter for SortableItem rows that each have a drag handle. Its diff lambdas compare displayName
 * plus sortOrder, and whole-item equality. Binding sets the title and a left icon, where iconRes 0
 * shows none. Every bound row gets a drag touch listener, and each move is reported through
 * onItemMoved before the base adapter handles it.
 */
package com.lordeza.pioneer.workout_lib.reorder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter

class SortableCollectionAdapter(
        var onItemMoved: ((position: Int, toPosition: Int) -> Unit)? = null,
        val context: Context
) : LordezaListAdapter<SortableItem>({ oldItem, newItem ->
    oldItem.displayName == newItem.displayName && oldItem.sortOrder == newItem.sortOrder
},
        { oldItem, newItem -> oldItem == newItem }, { oldItem, _ -> oldItem }) {

    override fun onBindViewHolder(itemView: View, item: SortableItem) {
        itemView.findViewById<AppCompatTextView>(R.id.itemActiontitle).apply {
            text = item.displayName
            setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        }
    }

    // The listener is reattached on every bind because view holders are reused for different
    // positions.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val dragView = holder.itemView.findViewById<View>(R.id.dragItem)
        setDragNDropTouchListener(dragView, holder)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // The callback gets the raw positions first, and the base adapter's result is returned.
        onItemMoved?.invoke(fromPosition, toPosition)
        return super.onItemMove(fromPosition, toPosition)
    }

    override fun getItemViewForItem(item: SortableItem): Int {
        return R.layout.item_sortable_deletable
    }

}
