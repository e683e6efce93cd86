/*
 * Chart marker inflated from a card layout and drawn beside the touched point rather than centred
 * above it. draw asks getOffsetForDrawingAtPoint for an offset, moves the canvas to the point plus
 * that offset, draws the view there and restores the canvas. The offset starts from getOffset,
 * which centres the marker above the point, and is chosen again on every draw from the point's
 * position and the chart's content area.
 */
package com.lordeza.pioneer.chart.marker

import android.content.Context
import android.graphics.Canvas
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils
import com.lordeza.pioneer.R

class LordezaBarLateralMarker(context: Context, xAxisValueFormatter: ValueFormatter) :
    MarkerView(context, R.layout.chart_card_marker) {

    override fun refreshContent(e: Entry, highlight: Highlight) {
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // Base offset centres the marker horizontally and puts its bottom edge on the point; a 200
        // px wide marker gets x = -100.
        return MPPointF((-(width / 2)).toFloat(), -height.toFloat())
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val offset = getOffsetForDrawingAtPoint(posX, posY)
        // Restoring to this save count keeps the translation from leaking into the chart's later
        // drawing.
        val saveId = canvas.save()
        canvas.translate(posX + offset.x, posY + offset.y)
        draw(canvas)
        canvas.restoreToCount(saveId)
    }

    // Places the marker beside the touched point, switching sides when it would run off the chart.
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val offset = offset
        // Storing this fresh point as the marker's offset lets the setOffset call at the end write
        // into the same object that is returned.
        setOffset(offset)
        val chart = chartView
        val width = width.toFloat()
        val height = height.toFloat()
        val offsetTop = height / 2

        // With a marker 100 high: at posY 60 the top would sit at -40, so the marker is moved to
        // start at y 50; if it fits centred on the point inside the content area it is centred,
        // otherwise it sits above the point.
        val actualVerticalOffset = if (posY + offset.y < 0) {
            -posY + offsetTop
        } else if (chart != null &&
            posY - offset.y + offsetTop - chart.getContentRect().top < chart.getContentRect().bottom
        ) {
            -offsetTop
        } else {
            -height
        }

        val lateralOffset = Utils.convertDpToPixel(4f)
        // With offset.x at minus half the width, the marker goes 4 dp right of the point when posX
        // is under 1.5 marker widths, and otherwise ends 4 dp left of it.
        val actualLateralOffset =
            if (posX + offset.x - width < 0) {
                lateralOffset
            } else {
                -width - lateralOffset
            }

        setOffset(actualLateralOffset, actualVerticalOffset)

        return offset
    }
}
