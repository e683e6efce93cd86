/*
 * Draws a row of equal-width rounded pills on a transparent surface, one per label or color. Pills
 * after the current value are faded, each pill has a label below it, and the current pill gets a
 * caption above it and a vertical marker line. Assigning the public fields does not redraw the
 * view, so callers set them and then call notifyDataChanged. onDraw reads the fields again on
 * every pass.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.text.TextPaint
import android.util.AttributeSet
import android.view.SurfaceView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class ScaleIndicatorView : SurfaceView {
    constructor(context: Context?) : super(context) { setupPaints() }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) { setupPaints() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { setupPaints() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) { setupPaints() }

    //region variables
    var pillPadding = 2f.dpToPx()
    var singleMargin = 2f.dpToPx()
    var rangesStrokeWidth = 2f.dpToPx()
    var actualHeight = 0
    var actualWidth = 0
    lateinit var backgroundPaint: Paint
    lateinit var markerTextPaint: Paint
    lateinit var markerLinePaint: Paint
    var colors: List<Int> = arrayListOf(
            ColorUtil.getColor(R.color.colorTextSecondary)
    )
    var labels: List<String> = ArrayList()
    /**
     * Pill index i stands for the value startOfRange + i, and currentValue picks the pill that
     * gets the caption and the marker.
     */
    var currentValue = 1
    var startOfRange = 1
    var currentText = ""
    //endregion

    companion object {
        private const val PILL_RADIUS = 8
    }

    /**
     * Runs from every constructor. It puts the surface on top with a transparent format and clears
     * the will-not-draw flag so that onDraw is called.
     */
    private fun setupPaints() {
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        setWillNotDraw(false)

        markerTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            typeface = DrawUtil.trimRegular
            textSize = App.instance.resources.getDimensionPixelSize(R.dimen.text_size_caption).toFloat()
            textAlign = Paint.Align.LEFT
            color = ColorUtil.getColor(R.color.colorText)
        }

        markerLinePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ColorUtil.getColor(R.color.colorText)
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            color = ColorUtil.getColor(R.color.colorTextSecondary)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        actualHeight = height
        actualWidth = width

        val textHeight = markerTextPaint.textSize + pillPadding * 2
        // With both labels and colors empty, the loop below draws nothing.
        val total = Math.max(labels.count(), colors.count())
        // The gaps are taken out first, then the rest is split equally: a width of 300 px, 3 pills
        // and a 4 px margin give (300 - 8) / 3 ≈ 97.3 px per pill.
        val eachWidth: Float = (actualWidth.toFloat() - (singleMargin * Math.max(0, total - 1))) / total

        var x = 0f
        for (index in 0 until total) {
            // Since index < total, index % total is just index. If colors is shorter than labels,
            // the extra pills keep the previous pill's color. With startOfRange 1 and currentValue
            // 2, indexes 0 and 1 stay solid and index 2 gets 25% alpha.
            backgroundPaint.color = colors.getSafe(index % total)?.let {
                if (startOfRange + index > currentValue) ColorUtil.colorWithAlpha(it, 0.25) else it
            } ?: backgroundPaint.color
            // The pill is inset by one text band plus padding at the top and at the bottom, which
            // leaves room for the caption above and the label below.
            val y = pillPadding + textHeight
            canvas.drawRoundRect(x, y, x + eachWidth, actualHeight - pillPadding - textHeight, PILL_RADIUS.toFloat(), PILL_RADIUS.toFloat(), backgroundPaint)
            var yTextPosition = actualHeight - pillPadding
            val textWidth = markerTextPaint.measureText(index.toString())
            canvas.drawText(labels.getSafe(index) ?: index.toString(), x + eachWidth / 2 - textWidth / 2, yTextPosition, markerTextPaint)
            if (index + startOfRange == currentValue && currentText.isNotEmpty()) {
                val textLength = markerTextPaint.measureText(currentText)
                yTextPosition = markerTextPaint.textSize
                // The caption is centered on its pill, then clamped to start at 0 or later and to
                // end inside the view width.
                var xTextPosition = Math.max(x + eachWidth / 2 - textLength / 2, 0f)
                if (xTextPosition + textLength >= width) xTextPosition = width - textLength
                canvas.drawText(currentText, xTextPosition, yTextPosition, markerTextPaint)
                drawRangeVerticalLine(x + eachWidth / 2, canvas, textHeight, actualHeight - textHeight)
            }
            x += eachWidth + singleMargin
        }
    }

    /**
     * Draws a rounded bar rangesStrokeWidth wide, centered on xPos, with its corner radius at half
     * that width.
     */
    private fun drawRangeVerticalLine(xPos: Float, canvas: Canvas, top: Float, bottom: Float) {
        canvas.drawPath(
                DrawUtil.getRoundedRectPath(
                        xPos - rangesStrokeWidth / 2,
                        top,
                        xPos + rangesStrokeWidth / 2,
                        bottom,
                        rangesStrokeWidth / 2f,
                        rangesStrokeWidth / 2f
                ),
                markerLinePaint
        )
    }

    fun notifyDataChanged() {
        invalidate()
    }
}
