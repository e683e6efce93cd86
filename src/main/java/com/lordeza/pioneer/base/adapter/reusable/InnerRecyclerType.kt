/*
 * Chooses the layout manager, padding and widths for a nested list by its orientation. VERTICAL
 * with more than one column uses a grid, while HORIZONTAL always uses a single row and ignores
 * cols.
 */
package com.lordeza.pioneer.base.adapter.reusable

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.util.DrawUtil

enum class InnerRecyclerType {
    HORIZONTAL,
    VERTICAL;

    fun createCorrectLayoutManager(
        context: Context,
        cols: Int? = null
    ): RecyclerView.LayoutManager {
        return when (this) {
            HORIZONTAL -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            VERTICAL ->
                if (cols != null && cols > 1) {
                    GridLayoutManager(context, cols)
                } else {
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                }
        }
    }

    /**
     * VERTICAL with 2 columns gets marginQuarter, and with 3 or more gets marginNormal. VERTICAL
     * with one column or null gets 0, and HORIZONTAL always gets marginHalf.
     */
    fun getRecyclerHorizontalPadding(cols: Int?): Int =
        if (this == VERTICAL && cols != null && cols == 2) {
            DrawUtil.marginQuarter
        } else if (this == VERTICAL && cols != null && cols > 2) {
            DrawUtil.marginNormal
        } else if (this == HORIZONTAL) {
            DrawUtil.marginHalf
        } else {
            0
        }

    /**
     * Both width methods return the same value: horizontal lists wrap their content, and vertical
     * ones fill the parent.
     */
    fun getRecyclerWidth() =
        if (this == HORIZONTAL) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT

    fun getRecyclerContainerWidth() =
        if (this == HORIZONTAL) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
}
