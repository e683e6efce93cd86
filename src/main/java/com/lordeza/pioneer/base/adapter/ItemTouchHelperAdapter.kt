/*
 * Contract for drag-and-swipe adapters: move an item between positions, dismiss by position, and
 * react after a holder is dismissed.
 */
package com.lordeza.pioneer.base.adapter

import androidx.recyclerview.widget.RecyclerView

interface ItemTouchHelperAdapter {

    var mDragStartListener: ((RecyclerView.ViewHolder) -> Unit)?

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)

   fun onItemDismissed(viewHolder: RecyclerView.ViewHolder)
}
