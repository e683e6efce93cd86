/*
 * Draws a horizontal pill-shaped progress bar on a transparent SurfaceView: a black background
 * pill, then a fill sized by fillValuePercentage. Thin cut-outs mark each marker fraction, with
 * unit labels below and one label per range between markers above. The data fields have no
 * redrawing setters, so callers set them and then call notifyDataChanged. All geometry is
 * recomputed from size, padding, text size and pillPadding on every draw.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.view.SurfaceView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class ProgressIndicatorViewWithMarkers : SurfaceView {

    lateinit var markersTextPaint: Paint
    lateinit var fillPaint: Paint
    lateinit var backgroundPaint: Paint
    lateinit var clearContentPaint: Paint

    var topLevelTexts: List<String> = arrayListOf()
    var unitMarker: List<String> = arrayListOf()
    var markers = floatArrayOf()
    var gradientColors = intArrayOf()

    /**
     * Relies on setupPaints having run; the default value is applied there directly.
     */
    var fillColorRes: Int = R.color.colorWhite
        set(value) {
            field = value
            fillPaint.color = ColorUtil.getColor(fillColorRes)
        }

    var fillValuePercentage: Float? = null


    /**
     * Built lazily on first draw, so it keeps that moment's width, colors and markers. Stops are
     * the markers scaled by 3/4 plus a final 1; markers [0.4, 0.8] give [0.3, 0.6, 1.0].
     * LinearGradient needs equal lengths, so gradientColors must hold one more entry than markers.
     */
    private val fillLinearGradient by lazy {
        LinearGradient(0f, 0f, getTotalFilledWidthMaxArea(), 0f, gradientColors,
                markers.map { it * 3f/4f }.toFloatArray() + 1f , Shader.TileMode.CLAMP)
    }

    constructor(context: Context) : super(context) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupPaints()
    }

    private fun setupPaints() {
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        setWillNotDraw(false)

        //Text
        markersTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            typeface = DrawUtil.getTrimRegular()
            textSize = App.instance.resources.getDimensionPixelSize(R.dimen.text_caption2).toFloat()
            textAlign = Paint.Align.LEFT
            color = ColorUtil.getColor(R.color.colorText)
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.BLACK
        }

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ColorUtil.getColor(fillColorRes)
        }

        clearContentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.TRANSPARENT
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    var actualHeight = 0
    var actualWidth = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        actualHeight = this.height
        actualWidth = this.width

        // The hardware layer makes the CLEAR-mode rectangles below erase only this view's pixels.
        setLayerType(LAYER_TYPE_HARDWARE, null)

        val textHeight = markersTextPaint.textSize
        val topOfProgressBar = getTopOfProgressBar()
        canvas.drawRoundRect(
                0f,
                topOfProgressBar + pillPadding,
                width.toFloat(),
                getBottomOfProgressBar() - pillPadding,
                PILL_RADIUS.toFloat(),
                PILL_RADIUS.toFloat(),
                backgroundPaint
        )

        val fillPercentage = fillValuePercentage ?: 0f

        val totalFilledWidthMaxArea = getTotalFilledWidthMaxArea()
        // With a 392 px max area: 0.5 gives 196, 1.2 clamps to 392, and 0.05 gives 19.6, raised to
        // 45 (1.5 × PILL_RADIUS) so the rounded ends fit. The value is the right edge, so a full
        // fill stops 2 × pillPadding from the right, matching its start.
        val totalFilledWidth = when {
            fillValuePercentage == null -> 0f
            fillPercentage > 1f -> totalFilledWidthMaxArea
            else -> {
                (totalFilledWidthMaxArea * fillPercentage).coerceAtLeast(PILL_RADIUS * 1.5f)
            }
        }


        if (gradientColors.isNotEmpty()) {
            fillPaint.shader = fillLinearGradient
        }

        canvas.drawRoundRect(
                getStartOfFill(),
                topOfProgressBar + pillPadding * 3,
                totalFilledWidth,
                getBottomOfProgressBar() - pillPadding * 3,
                PILL_RADIUS.toFloat(),
                PILL_RADIUS.toFloat(),
                fillPaint
        )

        //draw markers
        markers.forEachIndexed { index, f ->

            val startOfMarker = f * totalFilledWidthMaxArea + getStartOfFill()
            // Create gap in the fill, where the marker is
            canvas.drawRect(
                    startOfMarker - 2.dpToPx,
                    topOfProgressBar + pillPadding,
                    startOfMarker + 2.dpToPx,
                    getBottomOfProgressBar() - pillPadding,
                    clearContentPaint)

            // The marker x is its fraction of the max area plus the fill start, and a 4 dp strip
            // there was cleared through both pills. The unit label with the same index is centered
            // on that x, one text size plus pillPadding below the bar.
            val unitMarkerText = unitMarker.getSafe(index)
            if (unitMarkerText != null) {
                val units = (markersTextPaint.measureText(unitMarkerText))
                val unitLeft = (startOfMarker - units / 2)
                canvas.drawText(unitMarkerText, unitLeft, getBottomOfProgressBar() + markersTextPaint.textSize + pillPadding, markersTextPaint)
            }
        }


        drawMarkerTexts(canvas)

    }

    /**
     * With P = pillPadding and T = text size, the bar top reduces to paddingTop + T + 2P and the
     * bottom to height − paddingTop − paddingBottom − T − 2P. This leaves text rows above and
     * below.
     */
    private fun getTotalFilledWidthMaxArea() = width - pillPadding * 2
    private fun getBottomOfProgressBar() = height - paddingTop - paddingBottom - markersTextPaint.textSize - pillPadding * 2
    private fun getTopOfProgressBar() = height / 2F - ((height / 2F) - paddingTop - markersTextPaint.textSize - pillPadding * 2)
    private fun getStartOfFill() = pillPadding * 2

    /**
     * Label i is centered between marker i−1 (or 0) and marker i (or 1), so n markers give n+1
     * ranges. With markers [0.5], labels A and B sit over the halves, with baselines one text size
     * down.
     */
    private fun drawMarkerTexts(canvas: Canvas) {

        val markerList = markers.toList()

        //draw marker texts
        topLevelTexts.forEachIndexed { index, markerText ->
            val markerRangeStart: Float = markerList.getSafe(index - 1) ?: 0f
            val markerRangeEnd: Float = markerList.getSafe(index) ?: 1f
            val markerRangeStartXCoordinate: Float = markerRangeStart * getTotalFilledWidthMaxArea() + getStartOfFill()
            val markerRangeEndXCoordinate: Float = markerRangeEnd * getTotalFilledWidthMaxArea()

            val x = (markerRangeStartXCoordinate + (markerRangeEndXCoordinate - markerRangeStartXCoordinate) / 2) - markersTextPaint.measureText(markerText) / 2
            canvas.drawText(markerText, x, markersTextPaint.textSize, markersTextPaint)
        }
    }

    fun notifyDataChanged() {
        invalidate()
    }


    companion object {
        /**
         * Used as raw pixels for both corner radii.
         */
        private const val PILL_RADIUS = 30
    }

    /**
     * Spacing unit: the background is inset 1×, the fill 3× vertically, and the fill starts at 2×.
     */
    var pillPadding = 2f.dpToPx()

}
