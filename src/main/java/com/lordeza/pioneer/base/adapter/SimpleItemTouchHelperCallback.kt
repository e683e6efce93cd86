/*
 * Configures ItemTouchHelper for a RecyclerView. It decides which drag and swipe directions each
 * row allows, passes moves and swipes to the adapter, and paints a colored background with a trash
 * icon behind a row being swiped. dragFrom and dragTo carry state through one gesture: onMove
 * records the first source and the latest target, and clearView reads them when the row is
 * released, reports the result to the optional drop listener, then resets both to -1. Subclasses
 * hook pickup and drop through two open methods, and overrides of onSelectedChanged and clearView
 * must call super.
 */
package com.lordeza.pioneer.base.adapter

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlin.math.abs

/**
 * This class is responsible for managing the types of movement available in recycler views.
 * This includes drag and drop, and swipe to delete.
 */
open class SimpleItemTouchHelperCallback(protected val mAdapter: ItemTouchHelperAdapter, protected val isDragAndDropEnabled: Boolean = true, protected val isSwipeEnabled: Boolean = false, protected val mAdapterDrop: ItemTouchHelperKnowWhenDrop? = null) : ItemTouchHelper.Callback() {

    /**
     * Created once and given new bounds on every swipe frame rather than being reallocated.
     */
    private val background: ColorDrawable = ColorDrawable(ColorUtil.getColor(swipeBackgroundColor))
    /**
     * The drawable can be null, so every use below is null-guarded and a missing icon only skips
     * the icon.
     */
    private val icon: Drawable? = ContextCompat.getDrawable(App.instance, R.drawable.ic_trash_can)

    override fun isLongPressDragEnabled(): Boolean = isDragAndDropEnabled
    override fun isItemViewSwipeEnabled(): Boolean = isSwipeEnabled

    /**
     * A LordezaViewHolder whose isMoveEnabled is false gets no flags, so it can be neither dragged
     * nor swiped whatever the constructor settings.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        //check if move and drag enabled for concrete ViewHolder if ViewHolder is a LordezaViewHolder
        if (viewHolder is LordezaViewHolder && !viewHolder.isMoveEnabled)
            return makeMovementFlags(0, 0)

        // GridLayoutManager extends LinearLayoutManager, so it must be checked first. Grids drag
        // in four directions and never swipe. Lists drag vertically and swipe horizontally. Any
        // other layout manager gets no movement.
        return when(recyclerView.layoutManager) {
            is GridLayoutManager -> makeMovementFlags(if (isDragAndDropEnabled) ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0, 0)
            is LinearLayoutManager -> makeMovementFlags(if (isDragAndDropEnabled) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0, if (isSwipeEnabled) ItemTouchHelper.START or ItemTouchHelper.END else 0)
            else -> makeMovementFlags(0, 0)
        }
    }

    /**
     * A value of -1 means no move has happened in the current gesture.
     */
    var dragFrom = -1
    var dragTo = -1

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {

        // Returning false stops ItemTouchHelper from swapping rows of different view types.
        if (source.itemViewType != target.itemViewType) {
            return false
        }

        // Only the first onMove of a gesture sets dragFrom. For example, moving a row 2→3→4 leaves
        // dragFrom 2 and dragTo 4.
        if (dragFrom == -1) {
            dragFrom = source.bindingAdapterPosition
        }
        dragTo = target.bindingAdapterPosition

        // Notify the adapter of the move
        mAdapter.onItemMove(source.bindingAdapterPosition, target.bindingAdapterPosition)
        return true

    }

    /**
     * The position is dismissed first, then the holder is passed on for any follow-up handling.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        //let adapter manage swipe
        mAdapter.onItemDismiss(viewHolder.bindingAdapterPosition)

        //let adapter know what to do when item is swiped
        mAdapter.onItemDismissed(viewHolder)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The opacity fades in line with the distance swiped. For example, with a width of 400
            // and dX of -100, alpha is 0.75, and it reaches 0 at a full-width swipe.
            val alpha = ALPHA_FULL - abs(dX) / viewHolder.itemView.width
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.translationX = dX
            drawSwipeBackground(c, viewHolder.itemView, dX)
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    /**
     * The icon is centered vertically. For example, with a top of 100, a height of 80 and an icon
     * 24 tall, it spans 128 to 152. The background grows from whichever edge the swipe leaves, and
     * a zero dX draws an empty rectangle.
     */
    private fun drawSwipeBackground(c: Canvas, itemView: View, dX: Float) {
        val iconMargin = icon?.intrinsicHeight?: 0
        val margin = DrawUtil.dimResToPxInt(App.instance.resources, R.dimen.margin_normal)
        val iconTop = itemView.top + (itemView.height - iconMargin) / 2
        val iconBottom = iconTop + iconMargin
        val iconWidth = icon?.intrinsicWidth?: 0
        when {
            dX > 0 -> { // Swiping to the right
                val iconLeft = itemView.left + margin
                val iconRight = itemView.left + margin + iconWidth
                icon?.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
            }
            dX < 0 -> {
                val iconLeft = itemView.right - margin - iconWidth
                val iconRight = itemView.right - margin
                icon?.setBounds(iconLeft, iconTop, iconRight, iconBottom)
                background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
            }
            else -> {
                background.setBounds(0, 0, 0, 0)
            }
        }

        background.draw(c)
        // mutate keeps the tint from changing other drawables loaded from the same resource.
        icon?.mutate()?.setTint(ColorUtil.getColor(android.R.color.white))
        icon?.draw(c)
    }


    // Called when the user picks up an item to drag.
    protected open fun doChangesAfterUserPicksUpItemToDrag(viewHolder: RecyclerView.ViewHolder?) {}

    // Called when the user finishes dragging an item
    protected open fun undoChangesWhenDropping(viewHolder: RecyclerView.ViewHolder) {}

    @CallSuper
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Any non-idle state, whether drag or swipe, runs the pickup hook.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            doChangesAfterUserPicksUpItemToDrag(viewHolder)

            if (viewHolder is ItemTouchHelperViewHolder) {
                // Tell the view holder it has been selected
                viewHolder.onItemSelected()
            }
        }

        super.onSelectedChanged(viewHolder, actionState)
    }

    @CallSuper
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        viewHolder.itemView.alpha = ALPHA_FULL
        Log.d("TAG", "DRAGGING: $dragFrom - $dragTo")
        when {
            // A row that ends at a new position reports finishedDragging. For example, a row
            // dragged 2→4→2 ends with dragFrom and dragTo both 2 and gets mayNeedRefresh instead.
            // A gesture with no move reports neither.
            dragFrom != -1 && dragTo != -1 && dragFrom != dragTo -> finishedDragging(dragFrom, dragTo)
            dragFrom != -1 && dragTo != -1 -> mayNeedRefresh()
        }

        // Resetting here makes the next gesture record its own starting position.
        dragFrom = -1
        dragTo = - 1
        undoChangesWhenDropping(viewHolder)

        if (viewHolder is ItemTouchHelperViewHolder) {
            // Tell the view holder it's time to restore the idle state
            viewHolder.onItemClear()
        }
    }

    /**
     * This does nothing when there is no drop listener or the listener's lambda is null, and the
     * same holds for finishedDragging.
     */
    fun mayNeedRefresh() {
        mAdapterDrop?.mayNeedRefresh?.invoke()
    }

    fun finishedDragging(from: Int, to: Int) {
        mAdapterDrop?.finishedDragging?.invoke(from, to)
    }

    companion object {
        /**
         * Restores full opacity in clearView after a swipe has faded the row.
         */
        const val ALPHA_FULL = 1.0f
        const val swipeBackgroundColor = R.color.colorRed
    }
}
