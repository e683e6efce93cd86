package com.lordeza.pioneer.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

class NumberIndentSpan(private val number: Int,
                       private val leadWidth: Int = 15,
                       private val gapWidth: Int = 30) : LeadingMarginSpan {
    /**
     * Every line gets the same margin, so wrapped lines stay aligned with the first line's text.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return leadWidth + gapWidth
    }

    override fun drawLeadingMargin(canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int,
                                   baseline: Int, bottom: Int, text: CharSequence?, start: Int,
                                   end: Int, first: Boolean, layout: Layout?) {
        // The number is drawn only on the first line of the paragraph.
        if (first) {
            "${number}.".run {
                val measureText = paint.measureText(this)
                // Centers the label on x + leadWidth. With leadWidth 15 and a 10px label, drawing
                // starts at x + 10. Multiplying leadWidth by dir moves the center to the left
                // of x for right-to-left layouts.
                canvas.drawText(this, x + leadWidth * dir - measureText/2, baseline.toFloat(), paint)
            }
        }
    }
}
