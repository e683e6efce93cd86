package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.Util

/**
 * Draws a divider under each child in vertical lists, or at the start edge of children in
 * horizontal lists.
 */
class DividerItemDecoration : RecyclerView.ItemDecoration {

    /**
     * Default drawable comes from the application context. The Context constructor replaces it and
     * applies no tint.
     */
    private var divider: Drawable? = ContextCompat.getDrawable(App.instance, R.drawable.divider_decoration)
    var drawLastItemDecorator = false
    var paddingStart: Int? = null
    var paddingEnd: Int? = null
    var paddingTop: Int? = null
    var paddingBottom: Int? = null

    constructor(
        drawLastItemDecorator: Boolean = false,
        @DimenRes paddingStart: Int? = null,
        @DimenRes paddingEnd: Int? = null,
        @DimenRes paddingTop: Int? = null,
        @DimenRes paddingBottom: Int? = null,
        @ColorRes colorRes: Int? = null
    ) : super() {
        this.drawLastItemDecorator = drawLastItemDecorator
        this.paddingStart = paddingStart
        this.paddingEnd = paddingEnd
        this.paddingTop = paddingTop
        this.paddingBottom = paddingBottom

        colorRes?.let {
            // mutate() keeps the tint from changing other users of the same drawable resource.
            divider?.mutate()?.setTint(ColorUtil.getColor(it))
        }
    }

    /**
     * This constructor leaves all padding null and drawLastItemDecorator false.
     */
    constructor(context: Context, resId: Int) : super() {
        divider = ContextCompat.getDrawable(context, resId)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The layout manager must be a LinearLayoutManager or a subclass; any other type makes
        // this cast throw.
        when ((parent.layoutManager as LinearLayoutManager).orientation) {
            LinearLayoutManager.HORIZONTAL -> drawDividersForHorizontalRecycler(parent, c)
            LinearLayoutManager.VERTICAL -> drawDividersForVerticalRecycler(parent, c)
        }
    }


    private fun drawDividersForVerticalRecycler(parent: RecyclerView, c: Canvas) {
        // Figure out the correct play size to draw the dividers
        val startMarginDividerPlace = (
                parent.paddingLeft +
                (paddingStart?.let { dimensionResId -> App.instance.resources.getDimension(dimensionResId).toInt() } ?: 0)
                )
        val endMarginDividerPlace = (parent.width - parent.paddingRight) -
                (paddingEnd?.let { dimensionResId -> App.instance.resources.getDimension(dimensionResId).toInt() } ?: 0)


        // Only draw dividers if we want to draw dividers for the last item or if there are views to draw dividers next to
        val childCount = parent.childCount - (if (!drawLastItemDecorator && parent.childCount != 0) 1 else 0)
        // Loop through all children that we will be drawing dividers around
        for (i in 0 until childCount) {
            // Get the child and its layout params
            val child: View = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // Figure out the size of the dividers
            val bottomMarginDividerPlace = child.bottom + params.bottomMargin
            // The divider sits directly under the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            val topMarginDividerPlace = bottomMarginDividerPlace + divider!!.intrinsicHeight

            // Draw the dividers to the canvas
            divider!!.setBounds(
                    startMarginDividerPlace,
                    bottomMarginDividerPlace,
                    endMarginDividerPlace,
                    topMarginDividerPlace)
            divider!!.draw(c)
        }
    }

    private fun drawDividersForHorizontalRecycler(parent: RecyclerView, c: Canvas) {
        // Figure out the correct play size to draw the dividers
        val topMarginDividerPlace = (
                parent.paddingTop +
                (paddingTop?.let { dimensionResId -> App.instance.resources.getDimension(dimensionResId).toInt() } ?: 0)
                )
        val bottomMarginDividerPlace = (parent.height - parent.paddingBottom) -
                (paddingBottom?.let { dimensionResId -> App.instance.resources.getDimension(dimensionResId).toInt() } ?: 0)


        // Only draw dividers if we want to draw dividers for the last item or if there are views to draw dividers next to
        val childCount = parent.childCount - (if (!drawLastItemDecorator && parent.childCount != 0) 1 else 0)
        // Loop through all children that we will be drawing dividers around
        for (i in 1..minOf(childCount, parent.childCount - 1)) {
            // Get the child and its layout params
            val child: View = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // Figure out the size of the dividers
            val startMarginDividerPlace = child.left + params.marginStart
            // Width is fixed at 1dp, whatever the drawable's intrinsic width.
            val endMarginDividerPlace = startMarginDividerPlace + Util.dpToPixel(1)

            // Draw the dividers to the canvas
            divider!!.setBounds(
                startMarginDividerPlace,
                topMarginDividerPlace,
                endMarginDividerPlace,
                bottomMarginDividerPlace)
            divider!!.draw(c)
        }
    }

}
