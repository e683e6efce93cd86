package com.lordeza.pioneer.calendar

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the header row (the month title) of the rows at the top of the list over them, so it
 * stays in place while they scroll; the next header pushes it up as it arrives.
 */
class HeaderItemDecoration(
    parent: RecyclerView,
    private val isHeaderText: (itemPosition: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    private var headerViewHolder: RecyclerView.ViewHolder? = null

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) return

        val headerView = getHeaderViewForItem(topChildPosition, parent) ?: return

        val contactPoint = headerView.bottom + parent.paddingTop
        val childInContact = getChildInContact(parent, contactPoint)

        canvas.save()
        if (childInContact != null && isHeaderText(parent.getChildAdapterPosition(childInContact))) {
            canvas.translate(0f, (childInContact.top - headerView.height).toFloat())
        } else {
            canvas.translate(0f, parent.paddingTop.toFloat())
        }
        headerView.draw(canvas)
        canvas.restore()
    }

    /**
     * The header of a row is the nearest header at or above it; it is bound again on every draw,
     * because the rows at a position change when the calendar reloads.
     */
    private fun getHeaderViewForItem(itemPosition: Int, parent: RecyclerView): View? {
        val adapter = parent.adapter ?: return null
        val headerPosition = (itemPosition downTo 0).firstOrNull { isHeaderText(it) } ?: run {
            headerViewHolder = null
            return null
        }
        val viewType = adapter.getItemViewType(headerPosition)
        val holder = headerViewHolder?.takeIf { it.itemViewType == viewType }
            ?: adapter.createViewHolder(parent, viewType)
        adapter.bindViewHolder(holder, headerPosition)
        fixLayoutSize(parent, holder.itemView)
        headerViewHolder = holder
        return holder.itemView
    }

    private fun getChildInContact(parent: RecyclerView, contactPoint: Int): View? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child.bottom > contactPoint && child.top <= contactPoint) {
                return child
            }
        }
        return null
    }

    private fun fixLayoutSize(parent: ViewGroup, view: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        )
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec, parent.paddingTop + parent.paddingBottom, view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.measure(childWidthSpec, childHeightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
