package com.lordeza.pioneer.chart.marker

import android.content.Context
import android.graphics.Canvas
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.lordeza.pioneer.R
import com.lordeza.pioneer.formatters.DurationMetric

/**
 * Marker view to apply on top of the chart.
 */
open class LordezaSimpleTopDurationMarker(context: Context?) : MarkerView(context, R.layout.chart_simple_marker) {

    override fun refreshContent(e: Entry, highlight: Highlight?) {
        //Grabbing the expected TextView
        val chartSimpleMarkerTextView = findViewById<AppCompatTextView>(R.id.chartSimpleMarkerTextView)
        //Set the value on the edited TextView
        chartSimpleMarkerTextView.text = DurationMetric(e.x.toLong()).formattedString
        // super is called after the text is set, so width and height match the new text when draw
        // centers on them.
        super.refreshContent(e, highlight)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        //Grab offset
        val offset = getOffsetForDrawingAtPoint(posX, posY)

        val saveId: Int = canvas.save()
        //Translate to the correct position and draw
        var translationX = posX + offset.x - width / 2

        // The marker is centered on the point, e.g. posX 100 with a 60px-wide marker starts at 70.
        // It is clamped so it never starts left of the content area.
        if (translationX < chartView.contentRect.left)
            translationX = chartView.contentRect.left.toFloat()

        // Lifting by the marker height places its bottom edge on the content top, above the
        // plotted data.
        canvas.translate(translationX, chartView.contentRect.top - height)

        draw(canvas)

        canvas.restoreToCount(saveId)
    }

}
