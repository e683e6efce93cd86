package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lordeza.pioneer.extensions.dpToPx
import kotlin.math.min

/**
 * Ring that fills clockwise from the top by progress (0 to 100), or counter-clockwise when
 * reversed. With drawCircleWhenZero the full ring is drawn faintly behind the progress.
 */
class LordezaCircularProgressView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var progress = 0f
    private var reversedProgress = false
    private var drawCircleWhenZero = false

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f.dpToPx()
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f.dpToPx()
        color = Color.WHITE
        alpha = 0x40
    }
    private val oval = RectF()

    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    fun setColor(color: Int) {
        progressPaint.color = color
        circlePaint.color = color
        circlePaint.alpha = 0x40
        invalidate()
    }

    fun setReversedProgress(reversed: Boolean) {
        reversedProgress = reversed
        invalidate()
    }

    fun setDrawCircleWhenZero(draw: Boolean) {
        drawCircleWhenZero = draw
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = progressPaint.strokeWidth / 2
        val size = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        oval.set(paddingLeft + inset, paddingTop + inset, paddingLeft + size - inset, paddingTop + size - inset)
        if (drawCircleWhenZero) {
            canvas.drawArc(oval, 0f, 360f, false, circlePaint)
        }
        val sweep = 360f * progress / 100f
        canvas.drawArc(oval, -90f, if (reversedProgress) -sweep else sweep, false, progressPaint)
    }
}
