/*
 * Draws a horizontal pill meter on a transparent surface placed above the window: a translucent
 * background pill, a fill pill sized by currentValuePercentage, optional vertical bars at the
 * range bounds with labels above them, and an optional narrow gap cut from the background at the
 * anchor fraction. Every constructor builds the paints through setupPaints before any draw.
 * Callers assign the fraction fields or call setRange, then call notifyDataChanged, since none of
 * the setters trigger a redraw.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Range
import android.view.SurfaceView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class RangeIndicatorView : SurfaceView {

    constructor(context: Context) : super(context) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        setupPaints()
    }

    lateinit var backgroundPaint: Paint

    lateinit var rangesPaint: Paint

    lateinit var markersTextPaint: Paint

    lateinit var fillPaint: Paint

    var currentValuePercentage: Float? = null

    /**
     * Bounds as fractions of the width, set through setRange; NO_VALUE_ASSIGNED on both ends puts
     * the bars at x = -width, left of the view.
     */
    var rangeValuesPercentages: Range<Float>? = null

    var anchorValuePercentage: Float? = null

    var rangesTexts: Pair<String, String>? = null

    var pillPadding = dpToPx(2f)

    var rangesStrokeWidth = dpToPx(2f)

    /**
     * Copied from height at the start of each onDraw and used as the bottom of the bars and the
     * anchor gap; zero until the first draw.
     */
    var actualHeight = 0

    var actualWidth = 0

    var clippingRect = RectF()

    private fun setupPaints() {
        // Drawing on top with a transparent pixel format lets the view show over other content,
        // and setWillNotDraw(false) is needed because SurfaceView skips onDraw by default.
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        setWillNotDraw(false)

        val textSecondaryColor: Int = ColorUtil.getColor(R.color.colorTextSecondary)
        val whiteColor: Int = ColorUtil.getColor(R.color.colorWhite)
        val tealColor = ColorUtil.getColor(R.color.colorTeal)

        rangesPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        rangesPaint.style = Paint.Style.FILL
        rangesPaint.color = whiteColor

        markersTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        markersTextPaint.style = Paint.Style.FILL
        markersTextPaint.typeface = DrawUtil.getTrimRegular()
        markersTextPaint.textSize = (App.instance.resources.getDimensionPixelSize(R.dimen.text_size_caption)).toFloat()
        markersTextPaint.textAlign = Paint.Align.LEFT
        markersTextPaint.color = whiteColor

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = textSecondaryColor
        backgroundPaint.alpha = 76 // 30% of 255

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = tealColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        actualHeight = height
        actualWidth = width

        // Example: a 36 px text size and a 4 px pillPadding reserve 36 + 16 = 52 px at the top for
        // labels; without both texts and range the pills start at pillPadding.
        val extraYSpace = if (rangesTexts != null && rangeValuesPercentages != null) {
            markersTextPaint.textSize + (pillPadding * 4)
        } else {
            0f
        }

        // The anchor clip holds only until restoreToCount, so the gap is cut from the background
        // alone and the fill and markers still draw across it.
        val canvasSaveCount = canvas.save()
        clipOutAnchorMarkerIfNeeded(extraYSpace, canvas)
        canvas.drawRoundRect(
            0f,
            extraYSpace + pillPadding,
            width.toFloat(),
            actualHeight.toFloat() - pillPadding,
            PILL_RADIUS.toFloat(),
            PILL_RADIUS.toFloat(),
            backgroundPaint
        )
        canvas.restoreToCount(canvasSaveCount)

        // Fill shares the background's vertical bounds; with width 200 and a value of 1.3 its
        // right edge is min(200, 260) = 200.
        currentValuePercentage?.let {
            canvas.drawRoundRect(
                0f,
                pillPadding + extraYSpace,
                minOf(width.toFloat(), width * it),
                actualHeight - pillPadding,
                PILL_RADIUS.toFloat(),
                PILL_RADIUS.toFloat(),
                fillPaint
            )
        }

        drawRangeMarkersInfo(canvas, extraYSpace)
    }

    private fun drawRangeMarkersInfo(canvas: Canvas, topCorrectExtraSpacing: Float) {

        // Example: a lower bound of 0.25 on a 400 px view puts its bar at x = 100; labels are
        // drawn only when rangesTexts is also set.
        rangeValuesPercentages?.let {

            val lowerBoundX = it.lower * width
            val upperBoundX = it.upper * width

            drawRangeVerticalLine(lowerBoundX, canvas, topCorrectExtraSpacing)
            drawRangeVerticalLine(upperBoundX, canvas, topCorrectExtraSpacing)

            rangesTexts?.let { textsToDraw ->
                drawMarkerTexts(
                    textsToDraw,
                    lowerBoundX,
                    upperBoundX,
                    canvas,
                    markersTextPaint.textSize
                )
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun clipOutAnchorMarkerIfNeeded(topCorrectExtraSpacing: Float, canvas: Canvas) {
        // Example: width 300, anchor 0.5 and a 6 px stroke clip out x 147 to 153 from the label
        // band to the bottom. API 26 and later use clipOutRect, older versions the deprecated
        // DIFFERENCE clip, hence the suppression.
        anchorValuePercentage?.let {
            val anchorMarkerX = minOf(width.toFloat(), width * it)
            val clipOffset = rangesStrokeWidth / 2f
            clippingRect.left = anchorMarkerX - clipOffset
            clippingRect.right = anchorMarkerX + clipOffset
            clippingRect.top = topCorrectExtraSpacing
            clippingRect.bottom = actualHeight.toFloat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutRect(clippingRect)
            } else {
                canvas.clipRect(clippingRect, Region.Op.DIFFERENCE)
            }
        }
    }

    private fun drawMarkerTexts(
        textsToDraw: Pair<String, String>,
        lowerBoundX: Float,
        upperBoundX: Float,
        canvas: Canvas,
        textSize: Float
    ) {
        // The lower label is centered on its bar and moved to start at 0 if it would begin left of
        // the view.
        val lowerBoundTextLength = markersTextPaint.measureText(textsToDraw.first)
        val lowerBoundTextStart = (lowerBoundX - (lowerBoundTextLength / 2)).let {
            if (it < 0) 0f else it
        }

        // Equal texts draw only the lower label, so identical bounds get one label.
        if (textsToDraw.first != textsToDraw.second) {
            val upperBoundTextLength = markersTextPaint.measureText(textsToDraw.second)
            var upperBoundTextStart = upperBoundX - (upperBoundTextLength / 2)
            // Making sure we always draw something (in case the range is too large).
            if (upperBoundTextStart + upperBoundTextLength > width) {
                upperBoundTextStart = width - upperBoundTextLength
            }
            // This shift runs after the right-edge one and wins over it, so the upper label never
            // starts before the lower label ends. Example: width 300, a 60 px text at x 290 starts
            // at 260, moves to 240, and stays there unless the lower label ends after 240.
            upperBoundTextStart = if (upperBoundTextStart < (lowerBoundTextStart + lowerBoundTextLength)) {
                lowerBoundTextStart + lowerBoundTextLength
            } else {
                upperBoundTextStart
            }

            // Both labels use textSize as the baseline y, which keeps them inside the top band
            // reserved in onDraw.
            canvas.drawText(
                textsToDraw.second,
                upperBoundTextStart,
                textSize,
                markersTextPaint
            )
        }

        canvas.drawText(
            textsToDraw.first,
            lowerBoundTextStart,
            textSize,
            markersTextPaint
        )
    }

    private fun drawRangeVerticalLine(upperBoundX: Float, canvas: Canvas, topPadding: Float) {
        // The bar is rangesStrokeWidth wide, centered on the given x, with corners of half its
        // width, and runs from the label band to the view bottom, past the pill padding; it is
        // used for both bounds.
        val rangeRoundedRectPath = DrawUtil.getRoundedRectPath(
            upperBoundX - (rangesStrokeWidth / 2f),
            topPadding,
            upperBoundX + (rangesStrokeWidth / 2f),
            actualHeight.toFloat(),
            rangesStrokeWidth / 2f,
            rangesStrokeWidth / 2f
        )

        canvas.drawPath(rangeRoundedRectPath, rangesPaint)
    }

    fun setRange(lowerBoundPercent: Float, upperPercent: Float) {
        // Reversed bounds such as (0.7, 0.3) are ignored and the previous range kept; a zero lower
        // bound above the upper, e.g. (0, -0.5), or a lower bound of Int.MAX_VALUE or more resets
        // both ends to NO_VALUE_ASSIGNED. Equal bounds are stored as given.
        if (lowerBoundPercent > upperPercent || lowerBoundPercent >= Int.MAX_VALUE) {
            if ((lowerBoundPercent < Int.MAX_VALUE) && (lowerBoundPercent != 0f)) {
                // Not setting the range in this case, just wait if we receive a max int or reset to 0
                return
            }
            rangeValuesPercentages = Range(NO_VALUE_ASSIGNED, NO_VALUE_ASSIGNED)
            return
        }

        rangeValuesPercentages = Range(lowerBoundPercent, upperPercent)
    }

    fun setFillColorRes(@ColorRes colorRes: Int) {
        setFillcolor(ColorUtil.getColor(colorRes))
    }

    fun setFillcolor(@ColorInt colorInt: Int) {
        fillPaint.color = colorInt
    }

    /**
     * Only this invalidates the view; field changes, setRange and setFillcolor appear on the draw
     * it triggers.
     */
    fun notifyDataChanged() {
        invalidate()
    }

    companion object {
        const val NO_VALUE_ASSIGNED = -1f
        /**
         * Corner radius in pixels for both the background and the fill pill.
         */
        private const val PILL_RADIUS = 50
    }
}
