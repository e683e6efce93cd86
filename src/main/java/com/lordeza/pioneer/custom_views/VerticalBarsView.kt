/*
 * Draws vertical bars on a transparent SurfaceView, each filled from the bottom to a fraction of
 * the usable height in the colour at the same index of fillColors. Every constructor calls
 * setupPaints, which lets the surface show what is behind it and lets onDraw run. Callers change
 * fillValuePercentages, fillColors or showBackgroundDashedLines, then call notifyDataChanged to
 * redraw. Every bar spans the same horizontal range, so later entries paint over earlier ones.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class VerticalBarsView : SurfaceView {

    lateinit var backgroundPaint: Paint
    lateinit var backgroundDashedLines: Paint
    lateinit var fillPaint: Paint

    var actualHeight: Int = 0
    var actualWidth: Int = 0

    /**
     * Height minus bottom padding, used as the height of a full bar and of the guide-line area;
     * for example, height 200 with paddingBottom 20 gives 180.
     */
    private val maxBarHeight: Int
        get() {
            return height - paddingBottom
        }

    /**
     * The y coordinate of the bars' base: height 200, paddingTop 10 and paddingBottom 20 give 170.
     */
    private val bottomOfProgressBar: Int
        get() {
            return height - paddingTop - paddingBottom
        }

    var showBackgroundDashedLines = false

    /**
     * Expected as fractions from 0 to 1; onDraw clamps any value outside that range.
     */
    var fillValuePercentages: MutableList<Float> = mutableListOf()

    /**
     * Colours are matched to fillValuePercentages by index, and a value with no colour at its
     * index is not drawn.
     */
    var fillColors: MutableList<Int> = mutableListOf()

    constructor(context: Context) : super(context) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupPaints()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupPaints()
    }

    private fun setupPaints() {
        // SurfaceView skips onDraw by default, so setWillNotDraw(false) is needed for any of this
        // view's drawing to appear.
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        setWillNotDraw(false)

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = Color.BLACK

        backgroundDashedLines = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundDashedLines.style = Paint.Style.FILL_AND_STROKE
        backgroundDashedLines.strokeWidth = 1f
        backgroundDashedLines.color = ColorUtil.getColorWithAlphaFromRes(R.color.colorText, .3)
        backgroundDashedLines.pathEffect = DrawUtil.getDashPathEffect()

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.style = Paint.Style.FILL_AND_STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        actualHeight = this.height
        actualWidth = this.width

        this.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        val maxBarHeight = maxBarHeight.toFloat()
        val progressBottom = bottomOfProgressBar.toFloat()

        // Six guide lines (0 through 5) split the bar height into five steps; 180 gives a step of
        // 36, with lines at paddingBottom plus 0, 36 and so on up to 180.
        val stepSpaceBetweenABar = maxBarHeight / 5

        if (showBackgroundDashedLines) {
            for (i in 0..5) {
                canvas.drawLine(
                    0f,
                    paddingBottom + (i * stepSpaceBetweenABar),
                    width.toFloat(),
                    paddingBottom + (i * stepSpaceBetweenABar),
                    backgroundDashedLines
                )
            }
        }

        fillValuePercentages.forEachIndexed { index, value ->
            var value = value
            fillColors.getSafe(index)?.let {
                // Clamp the percentage to the range 0..1
                if (value < 0) {
                    value = 0f
                } else if (value > 1) {
                    value = 1f
                }
                // The bar's top is progressBottom minus value times maxBarHeight: value 0.5,
                // maxBarHeight 180 and progressBottom 170 give a top of 80.
                val path = DrawUtil.getRoundedRectPath(
                    paddingStart.toFloat(),
                    progressBottom - value * maxBarHeight,
                    width.toFloat() - paddingEnd,
                    progressBottom,
                    dpToPx(4f),
                    dpToPx(4f),
                    0f,
                    0f
                )
                fillPaint.color = it
                canvas.drawPath(path, fillPaint)
            }
        }
    }

    /**
     * The lists are changed in place with no setter, so this call is what schedules onDraw.
     */
    fun notifyDataChanged() {
        invalidate()
    }
}
