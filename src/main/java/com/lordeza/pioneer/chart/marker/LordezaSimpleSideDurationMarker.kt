package com.lordeza.pioneer.chart.marker

import android.content.Context
import android.graphics.Canvas
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.util.ColorUtil

/**
 * Same use as [LordezaSimpleTopDurationMarker] but the drawing is on the side of every point not the top
 */
open class LordezaSimpleSideDurationMarker(context: Context?) : MarkerView(context, R.layout.chart_simple_marker) {
    /**
     * The translucent background is set on every refresh, not once in the layout.
     */
    override fun refreshContent(e: Entry, highlight: Highlight?) {
        //Grabbing the expected TextView
        val chartSimpleMarkerTextView = findViewById<AppCompatTextView>(R.id.chartSimpleMarkerTextView)
        //Set the value on the edited TextView
        chartSimpleMarkerTextView?.text = DurationMetric(e.x.toLong()).formattedString
        //Harmonizing color
        chartSimpleMarkerTextView?.setBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundTranslucent70))

        // super is called after the text is set, so the marker is measured and laid out at the new
        // text size.
        super.refreshContent(e, highlight)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {

        //Offset
        getOffsetForDrawingAtPoint(posX, posY)

        val saveId: Int = canvas.save()

        // translate to the correct position and draw
        var translationX = posX - width - App.instance.resources.getDimensionPixelOffset(R.dimen.margin_quarter)

        // The marker sits a quarter margin left of the point. If that would cross the content's
        // left edge, it moves to the right of the point.
        if (translationX < chartView.contentRect.left)
            translationX = posX + App.instance.resources.getDimensionPixelOffset(R.dimen.margin_quarter)

        // The vertical position is always the content top, whatever posY is.
        canvas.translate(translationX, chartView.contentRect.top)

        draw(canvas)

        // Restores the canvas so the translation does not leak into later chart drawing.
        canvas.restoreToCount(saveId)
    }
}
