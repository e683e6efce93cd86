/*
 * Drives drag-and-drop reordering for a list whose rows hold a workout layout and a
 * WorkoutDrawableView, with swiping turned off. When a row is picked up, both views get a lighter
 * background. Each move the helper reports is forwarded to the adapter, and the drag's start and
 * latest target are tracked. On drop, both views are set to another fixed colour.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ItemTouchHelperAdapter
import com.lordeza.pioneer.base.adapter.ItemTouchHelperKnowWhenDrop
import com.lordeza.pioneer.base.adapter.SimpleItemTouchHelperCallback
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView

/**
 * Drag is always on and swipe always off here; callers choose only the adapter and the optional
 * drop listener.
 */
class DayEditableSimpleItemTouchHelperCallback(
    mAdapter: ItemTouchHelperAdapter,
    mAdapterDrop: ItemTouchHelperKnowWhenDrop? = null
) : SimpleItemTouchHelperCallback(
    mAdapter = mAdapter,
    isDragAndDropEnabled = true,
    isSwipeEnabled = false,
    mAdapterDrop = mAdapterDrop
) {
    /**
     * If we want to make changes after the user picks it up
     */
    override fun doChangesAfterUserPicksUpItemToDrag(viewHolder: RecyclerView.ViewHolder?) {
        val lightColor = ColorUtil.getColor(R.color.colorBackgroundFourth)

        // Both the container and the drawable view are tinted so the lifted row reads as one
        // block. Either lookup may find nothing and is then skipped.
        viewHolder?.itemView?.findViewById<View>(R.id.workoutConstraintLayout)
            ?.setBackgroundColor(lightColor)
        viewHolder?.itemView?.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView)
            ?.setBackgroundColor(lightColor)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // onMove can fire several times in one drag, so only the first call, while dragFrom is
        // still -1, records the start. For example, a drag starting at 2 whose calls report
        // targets 3, 4 and 5 keeps dragFrom at 2 and ends with dragTo at 5.
        if (dragFrom == -1) {
            dragFrom = source.bindingAdapterPosition
        }
        dragTo = target.bindingAdapterPosition
        mAdapter.onItemMove(
            fromPosition = source.bindingAdapterPosition,
            toPosition = target.bindingAdapterPosition
        )
        // Returning true tells ItemTouchHelper the item was moved, so it goes on tracking the drag
        // from the new position.
        return true
    }

    /**
     * Optional in case you want to do something (ex: update the colors back to normal on drop)
     * when you let go of the item
     */
    override fun undoChangesWhenDropping(viewHolder: RecyclerView.ViewHolder) {
        // This sets a fixed tertiary colour rather than restoring a saved one, so a row that
        // started with any other background ends with this one.
        val nicerColor = ColorUtil.getColor(R.color.colorBackgroundTertiary)

        viewHolder.itemView
            ?.findViewById<View>(R.id.workoutConstraintLayout)
            ?.setBackgroundColor(nicerColor)
        viewHolder.itemView
            .findViewById<WorkoutDrawableView>(R.id.workoutDrawableView)
            ?.setBackgroundColor(nicerColor)
    }
}
