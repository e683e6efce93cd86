/*
 * Displays a chart marker that lists rows for the highlighted entry in a RecyclerView and forwards
 * taps on it to one clickable row. On each highlight, refreshContent asks the subclass for rows
 * and binds them to a new adapter. draw then places the marker beside the touch point and records
 * its on-screen bounds in the drawingPos fields. handleTouch reads those bounds, so it returns
 * false until the marker has been drawn at least once.
 */
package com.lordeza.pioneer.chart.marker

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.lordeza.chart.util.OnTouchAreaHandler
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.visibleIf

abstract class LordezaVerticalTitleTextRecyclerMarker(context: Context) : MarkerView(context, R.layout.marker_cp_history), OnTouchAreaHandler {

    /**
     * Written at the end of every draw call in the coordinates the marker was drawn at, so touch
     * handling can match taps against the last drawn position.
     */
    override var drawingPosX: Float? = null
    override var drawingPosY: Float? = null
    override var drawingPosHeight: Float? = null
    override var drawingPosWidth: Float? = null

    /**
     * Rows for the highlighted entry; an empty list hides the RecyclerView.
     */
    abstract fun getItemsFromEntry(e: Entry): List<DefaultAdapterItem>

    val descriptionTextSize: Float = App.instance.resources.getDimensionPixelSize(R.dimen.text_subhead).toFloat()

    override val drawingRect: RectF? get() = super<OnTouchAreaHandler>.drawingRect

    var defaultAdapter: DefaultAdapter = DefaultAdapter()

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // A new adapter per refresh means handleTouch only ever inspects the rows of the current
        // entry.
        defaultAdapter = DefaultAdapter()
        findViewById<RecyclerView>(R.id.markerRecyclerView)?.let {
            it.adapter = defaultAdapter
            val items = getItemsFromEntry(e)
            defaultAdapter.submitList(items)
            it.visibleIf(items.isNotEmpty())
        }
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // Centres the marker horizontally above the point; for a 200×100 px view this gives (-100,
        // -100).
        return MPPointF((-(width / 2)).toFloat(), -height.toFloat())
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val offset = getOffsetForDrawingAtPoint(posX, posY)
        val saveId = canvas.save()
        // posY is not used; the vertical position comes only from the offset's y, so the marker's
        // top sits a fixed 12 dp from the chart's top.
        canvas.translate(posX + offset.x, offset.y)
        draw(canvas)
        canvas.restoreToCount(saveId)
        drawingPosX = posX + offset.x
        drawingPosY = offset.y
        drawingPosHeight = height.toFloat()
        drawingPosWidth = width.toFloat()
    }

    /**
     * Picks a side so the marker stays on the chart. With posX 50, width 200 and centred x -100,
     * 50 - 100 - 200 = -250 < 0, so the marker goes 4 dp to the right of the point. With posX 500
     * the sum is 200, so it goes 4 dp beyond its own width to the left.
     */
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val centeredOffset = offset
        offset = centeredOffset
        val width = width.toFloat()
        val leftAlignmentOffset = -width
        val touchSize = dpToPx(4.0f)
        val rightAlignmentOffset = touchSize
        // Mutates the stored offset object, which is also the returned one
        setOffset(
                if (posX + centeredOffset.x - width < 0) rightAlignmentOffset else leftAlignmentOffset - touchSize,
                dpToPx(12.0f)
        )
        return centeredOffset
    }

    override fun handleTouch(x: Int, y: Int): Boolean {
        drawingPosY?.let { offset ->
            defaultAdapter.itemList?.let {
                // Only the first row implementing View.OnClickListener can receive the tap.
                val childIndexWithClickListener = it.indexOfFirst { item -> item is View.OnClickListener }
                val recyclerView = findViewById<RecyclerView>(R.id.markerRecyclerView)
                val layoutManager = recyclerView.layoutManager
                // Sum of the heights of the children above the clickable item, plus the marker's top
                val heightToAdd = 0f.let { initial ->
                    var height = initial
                    for (i in 0 until childIndexWithClickListener) {
                        height += (layoutManager?.getChildAt(i)?.height ?: 0).toFloat()
                    }
                    height + offset
                }
                // With rows of 40 and 40 px above a 48 px clickable row and drawingPosY 30, the
                // row spans 110 to 158.
                val lowerBoundOfClickableItem = layoutManager?.getChildAt(childIndexWithClickListener)?.let { child ->
                    child.height + heightToAdd
                } ?: 0f
                // Both ends are inclusive.
                if (y.toFloat() in heightToAdd..lowerBoundOfClickableItem) {
                    it.getSafe(childIndexWithClickListener)?.let { item ->
                        if (item is View.OnClickListener) {
                            item.onClick(this)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
