package com.lordeza.pioneer.custom_views.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads the first item's start and the last item's end by half of the space the item leaves in the
 * list, so a snapping horizontal list can centre its first and last items too.
 */
class BoundsOffsetDecorationToCenterStartEndItems : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val itemWidth = view.layoutParams?.width?.takeIf { it > 0 } ?: view.measuredWidth
        val offset = ((parent.width - itemWidth) / 2).coerceAtLeast(0)
        if (position == 0) {
            outRect.left = offset
        }
        if (position == state.itemCount - 1) {
            outRect.right = offset
        }
    }
}
