package com.lordeza.pioneer.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Draws the spanned text in the given typeface; a null typeface leaves the text as it is.
 */
class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        applyTypeface(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyTypeface(textPaint)
    }

    private fun applyTypeface(paint: Paint) {
        typeface?.let { paint.typeface = it }
    }
}
