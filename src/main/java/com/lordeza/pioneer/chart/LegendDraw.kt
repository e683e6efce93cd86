/*
 * Draws one horizontal legend line across the middle of the view, on a transparent surface placed
 * above the window. It uses a dashed stroke when a dash effect is set, a left-to-right gradient
 * when more than one colour is given, and a single colour otherwise.
 */
package com.lordeza.pioneer.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.util.AttributeSet
import android.view.SurfaceView
import com.lordeza.pioneer.extensions.dpToPx

/**
 * Custom Surface Implementation for the LegendView
 */
class LegendDraw : SurfaceView {

    constructor(context: Context?) : super(context) { setupPaints() }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) { setupPaints() }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { setupPaints() }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) { setupPaints() }

    lateinit var rangesPaint: Paint
    var shader: LinearGradient? = null
    var colors: MutableList<Int> = mutableListOf()
    var lineDashPathEffect: DashPathEffect? = null

    private fun setupPaints() {
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        rangesPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        rangesPaint.style = Paint.Style.FILL_AND_STROKE
        rangesPaint.strokeWidth = 2f.dpToPx()

        // SurfaceView skips onDraw by default, so this call is what lets the legend line appear.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A dash effect only shows on a stroke, so dashed lines switch to STROKE, while solid ones
        // use FILL_AND_STROKE.
        rangesPaint.style = when (lineDashPathEffect) {
            null -> Paint.Style.FILL_AND_STROKE
            else -> Paint.Style.STROKE
        }
        rangesPaint.pathEffect = lineDashPathEffect

        val midY = height.toFloat() / 2

        if (colors.size > 1) {
            // The gradient is built once, from the size at the first draw, and is reused until
            // something outside resets shader to null.
            if (shader == null)
                shader = LinearGradient(0f, 0f,
                        width.toFloat(), height.toFloat(), colors.toTypedArray().toIntArray(),
                        null, Shader.TileMode.CLAMP)
            // The shader sets the pixel colours. Opaque black only supplies full alpha.
            rangesPaint.color = Color.BLACK
            rangesPaint.shader = shader
            rangesPaint.setShader(shader)
        } else {
            // An empty colour list draws white.
            rangesPaint.color = colors.firstOrNull() ?: Color.WHITE
        }
        // The rect has zero height, so only the 2dp stroke shows, centred on midY.
        canvas.drawRect(0f, midY, width.toFloat(), midY, rangesPaint)
    }
}
