/*
 * Adds offsets around each grid item so columns are spaced evenly, using the given spacing or one
 * worked out from screen width and item width. getItemOffsets measures each child, finds the gap
 * in pixels, then splits it between each column's left and right edges so every column ends up
 * with the same total offset.
 */
package com.lordeza.pioneer.reusable

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.App

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int?,
    private val includeEdge: Boolean
) :
    RecyclerView.ItemDecoration() {

    /**
     * Returns dp, not pixels. Example: a 1080px screen at density 3 is 360dp, and a 300px item is
     * 100dp, so 3 columns give (360 - 300) / 3 = 20dp.
     */
    fun calculateSpacing(context: Context, columnCount: Int, viewMeasuredWidth: Int): Int {
        context.resources.displayMetrics.run {
            val screenDp = widthPixels.div(density)
            val viewDp = viewMeasuredWidth.div(density)
            return ((screenDp - (columnCount * viewDp)) / columnCount).toInt()
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        // Both specs are 0, which is UNSPECIFIED, so measuredWidth is the width the item asks for.
        view.measure(0, 0)
        val calculatedSpacing = spacing ?: (calculateSpacing(App.instance, spanCount, view.measuredWidth) *
                App.instance.resources.displayMetrics.density).toInt()

        if (includeEdge) {
            // Example with spacing 30 and 3 spans: column 0 gets 30/10, column 1 gets 20/20, and
            // column 2 gets 10/30. Inner gaps are therefore 30, and each column loses 40.
            outRect.left = calculatedSpacing - column * calculatedSpacing / spanCount
            outRect.right = (column + 1) * calculatedSpacing / spanCount

            if (position < spanCount) { // top edge
                outRect.top = calculatedSpacing
            }
            outRect.bottom = calculatedSpacing // item bottom
        } else {
            outRect.left = column * calculatedSpacing / spanCount
            outRect.right = calculatedSpacing - (column + 1) * calculatedSpacing / spanCount
            if (position >= spanCount) {
                outRect.top = calculatedSpacing // item top
            }
        }
    }
}
