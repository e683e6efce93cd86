package com.lordeza.pioneer.table

import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lordeza.pioneer.table.adapters.TableAdapter

/**
 * Table whose first row and first column stay in place while the cells scroll under them.
 * Row -1 and column -1 of the [TableAdapter] are the headers; every cell takes its size from
 * the adapter's getWidth and getHeight.
 */
class TableFixHeaders(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private var cells = listOf<Triple<Int, Int, View>>()
    private var scrollXPos = 0
    private var scrollYPos = 0
    private var lastX = 0f
    private var lastY = 0f

    private val observer = object : DataSetObserver() {
        override fun onChanged() = buildCells()
        override fun onInvalidated() = buildCells()
    }

    var adapter: TableAdapter? = null
        set(value) {
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            scrollXPos = 0
            scrollYPos = 0
            buildCells()
        }

    private fun buildCells() {
        removeAllViews()
        val tableAdapter = adapter ?: return
        cells = (-1 until tableAdapter.getRowCount()).flatMap { row ->
            (-1 until tableAdapter.getColumnCount()).map { column ->
                Triple(row, column, tableAdapter.getView(row, column, null, this))
            }
        }
        // Body cells first, headers last, so the headers are drawn over the scrolled cells.
        cells.sortedBy { (row, column, _) -> (if (row == -1) 1 else 0) + (if (column == -1) 1 else 0) }
            .forEach { (_, _, view) -> addView(view) }
        requestLayout()
    }

    private fun left(column: Int): Int = (-1 until column).sumOf { adapter?.getWidth(it) ?: 0 }

    private fun top(row: Int): Int = (-1 until row).sumOf { adapter?.getHeight(it) ?: 0 }

    private fun maxScrollX() = (left(adapter?.getColumnCount() ?: 0) - width).coerceAtLeast(0)

    private fun maxScrollY() = (top(adapter?.getRowCount() ?: 0) - height).coerceAtLeast(0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val tableAdapter = adapter
        cells.forEach { (row, column, view) ->
            view.measure(
                MeasureSpec.makeMeasureSpec(tableAdapter?.getWidth(column) ?: 0, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(tableAdapter?.getHeight(row) ?: 0, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(
            resolveSize(left(tableAdapter?.getColumnCount() ?: 0), widthMeasureSpec),
            resolveSize(top(tableAdapter?.getRowCount() ?: 0), heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        scrollXPos = scrollXPos.coerceIn(0, maxScrollX())
        scrollYPos = scrollYPos.coerceIn(0, maxScrollY())
        cells.forEach { (row, column, view) ->
            val x = left(column) - if (column == -1) 0 else scrollXPos
            val y = top(row) - if (row == -1) 0 else scrollYPos
            view.layout(x, y, x + view.measuredWidth, y + view.measuredHeight)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            lastX = ev.x
            lastY = ev.y
        }
        return ev.actionMasked == MotionEvent.ACTION_MOVE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                scrollXPos += (lastX - event.x).toInt()
                scrollYPos += (lastY - event.y).toInt()
                lastX = event.x
                lastY = event.y
                requestLayout()
            }
        }
        return true
    }
}
