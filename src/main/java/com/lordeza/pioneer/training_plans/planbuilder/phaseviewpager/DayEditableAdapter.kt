/*
 * Adapter with drag-and-drop hooks that logs each finished drag and passes its from and to
 * positions on to an optional listener.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.base.adapter.ItemTouchHelperKnowWhenDrop
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.logger.logd

/**
 * A [DefaultAdapter] that receives a callback on when it [finishedDragging] an item.
 */
class DayEditableAdapter(
    var onItemFinishedDragging: ((fromPosition: Int, toPosition: Int) -> Unit)? = null
) : DefaultAdapter(), ItemTouchHelperKnowWhenDrop {
    /**
     * The safe call makes an unset onItemFinishedDragging do nothing. The trailing Unit keeps the
     * lambda's result as Unit rather than the Unit? that the safe call returns.
     */
    override var finishedDragging: ((fromPosition: Int, toPosition: Int) -> Unit)? = { fromPosition, toPosition ->
        logd(this, "WAWAWIWI: Dragged from: $fromPosition to $toPosition")
        onItemFinishedDragging?.invoke(fromPosition, toPosition)
        Unit
    }

    /**
     * An empty lambda, so a refresh request has no effect in this adapter.
     */
    override var mayNeedRefresh: (() -> Unit)? = { }

    override fun setDragNDropTouchListener(dragNDrop: View, viewHolder: RecyclerView.ViewHolder) {
        // do nothing
    }
}
