/*
 * Base RecyclerView list adapter that builds its diff callback from three constructor lambdas and
 * leaves subclasses only a layout choice and a bind step per item. Each item's layout resource
 * doubles as its view type, so onCreateViewHolder inflates that id directly into a
 * LordezaViewHolder. submitList keeps the last submitted list in itemList, which onItemMove later
 * reorders in place for drag and drop, swapping the sortOrder of Sortable items as it goes.
 */
package com.lordeza.pioneer.base.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.getSafe
import java.util.Collections

/**
 * With the default lambdas, every old and new item pair counts as the same item with unchanged
 * contents.
 */
abstract class LordezaListAdapter<T : Any>(areItemsTheSame: (T, T) -> Boolean = { _, _ -> true },
                                   areContentsTheSame: (T, T) -> Boolean = { _, _ -> true },
                                   getChangePayload: ((T, T) -> Any?)? = null)
    : ListAdapter<T, RecyclerView.ViewHolder>(
        AsyncDifferConfig.Builder<T>(object : DiffUtil.ItemCallback<T>() {
            override fun areItemsTheSame(oldItem: T, newItem: T): Boolean
                    = areItemsTheSame(oldItem, newItem)

            override fun areContentsTheSame(oldItem: T, newItem: T): Boolean
                    = areContentsTheSame(oldItem, newItem)

            // A non-null result from the supplied lambda wins; when the lambda is absent or
            // returns null, the base callback's payload is used.
            override fun getChangePayload(oldItem: T, newItem: T): Any? {
                getChangePayload?.invoke(oldItem, newItem)?.let {
                    return it
                }
                return super.getChangePayload(oldItem, newItem)
            }
        })
        .build()
    ), ItemTouchHelperAdapter {
    // Called from setDragNDropTouchListener with the holder whose handle was touched.
    override var mDragStartListener: ((RecyclerView.ViewHolder) -> Unit)? = null
    // Last list given to submitList, or null before any; onItemMove reads and reorders this same
    // instance.
    var itemList: List<T>? = null

    override fun submitList(list: List<T>?) {
        itemList = list
        super.submitList(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = LordezaViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    // The layout id is returned as the view type so that onCreateViewHolder can inflate it without
    // a lookup table.
    override fun getItemViewType(position: Int): Int
            = getItemViewForItem(getItem(position))

    @LayoutRes
    abstract fun getItemViewForItem(item: T): Int

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
            = onBindViewHolder(holder.itemView, getItem(position))

    abstract fun onBindViewHolder(itemView: View, item: T)

    // Resolves against the application context, not a view's; a null id gives null.
    fun getDrawable(@DrawableRes drawableRes: Int?): Drawable? =
        if(drawableRes == null) null
        else ContextCompat.getDrawable(App.instance, drawableRes)

    // The listener returns false, so the touch is not consumed and the view still gets its normal
    // handling.
    protected open fun setDragNDropTouchListener(dragNDrop: View, viewHolder: RecyclerView.ViewHolder) {
        dragNDrop.setOnTouchListener { view, motionEvent ->
            mDragStartListener?.invoke(viewHolder)
            false
        }
    }

    override fun onItemDismiss(position: Int) {
        // Override if needed
    }

    // Swaps only the two given positions, e.g. moving 2 to 4 exchanges items 2 and 4 and their
    // sortOrder values rather than shifting items 3 and 4. Always returns true.
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        itemList?.let { list ->
            if(fromPosition != toPosition) {
                val fromItem = list.getSafe(fromPosition) as? Sortable
                val toItem = list.getSafe(toPosition) as? Sortable

                // The sortOrder exchange happens only when both items are Sortable; otherwise the
                // list swap below still runs.
                fromItem?.let { from ->
                    toItem?.let { to ->
                        val fromSortOrder = from.sortOrder
                        from.sortOrder = to.sortOrder
                        to.sortOrder = fromSortOrder
                    }
                }

                // Only swap while both positions are still inside the current list.
                if(list.count() > fromPosition && list.count() > toPosition) {
                    Collections.swap(list, fromPosition, toPosition)
                    submitList(list)
                    notifyItemMoved(fromPosition, toPosition)
                }
            }
        }

        return true
    }

    override fun onItemDismissed(viewHolder: RecyclerView.ViewHolder) {
        // Override if needed
    }
}
