/*
 * Draws a workout as a row of bottom-aligned rounded bars on a transparent SurfaceView. Each
 * segment becomes one bar whose width is its share of the total duration and whose height is its
 * intensity fraction. onDraw recomputes the whole layout from the current fields on every pass, so
 * callers set workout, progress or dimmedIndexes and then call notifyDataChanged. Every segment
 * reuses the single segmentsPaint, so its color, alpha, style and stroke width must be set before
 * each draw. An optional CP line and label are drawn last, outside the rounded clip.
 */
package com.lordeza.pioneer.workoutbuilder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.text.TextPaint
import android.util.AttributeSet
import android.view.SurfaceView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.colorInt
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlin.math.roundToInt

class WorkoutDrawableView: SurfaceView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * While null, onDraw draws nothing. Assigning it does not redraw the view by itself.
     */
    var workout: Workout? = null

    /**
     * onDraw overwrites this for each segment, so the initial value only lasts until the first
     * draw.
     */
    var segmentStrokeWidth: Float = 2f.dpToPx()
    val normalStrokeWidth: Float = 2f.dpToPx()
    var radius: Float = 1f.dpToPx()
    /**
     * Space placed before every segment except the first, so n segments use n-1 gaps.
     */
    var gapWidth = 2f.dpToPx()
    var actualHeight = 0
    var actualBottom = 0
    var actualWidth = 0
    /**
     * Passed to DrawUtil for the outer clip, and only to the first and last segment's bottom
     * corners.
     */
    var bottomLeftRxRy:Float? = null
    var bottomRightRxRy:Float? = null
    lateinit var cpLinePaint:Paint
    lateinit var cpTextPaint:Paint
    lateinit var segmentsPaint:Paint

    val cpTextStartPadding = 16f.dpToPx()
    val cpTextEndPadding = 6f.dpToPx()
    /**
     * Fractional segment index. Progress 2.4 draws segments 0 and 1 at full alpha, the left 40% of
     * segment 2 at full alpha, and everything after it dimmed. When non-null, dimmedIndexes is
     * ignored.
     */
    var progress:Float? = null
    val progressClipPath = Path()

    var dimmedIndexes: Set<Int> = HashSet()

    var drawCpMarker = false
    var drawCpMarkerText = true

    init {
        setupPaints()
    }

    /**
     * Returns a fraction where 1.0 means the CP level. Zones 0 to 3 use fixed values, and any
     * other zone gives 1.23. A Percentage of 0 is treated as 0.75. An RPE outside 1 to 10 gives 0,
     * which draws a zero-height bar.
     */
    private fun percentageCpForWorkoutSegment(it: Workout.Segment): Float {

        return when (it.intensityType) {
            Workout.Segment.IntensityType.Zone -> {
                val intensityPercent = when (it.zone) {
                    0 -> Workout.Segment.IntensityPercent(73, 65, 80)
                    1 -> Workout.Segment.IntensityPercent(85, 80, 90)
                    2 -> Workout.Segment.IntensityPercent(95, 90, 100)
                    3 -> Workout.Segment.IntensityPercent(108, 100, 115)
                    else -> Workout.Segment.IntensityPercent(123, 115, 130)
                }
                // Only the middle value is used. With zone 2 this gives 95 / 100 = 0.95.
                intensityPercent.value.toFloat() / 100
            }
            Workout.Segment.IntensityType.Percentage -> {
                if (it.intensityPercent.value == 0)
                    0.75f
                else
                    it.intensityPercent.value.toFloat() / 100
            }
            Workout.Segment.IntensityType.RPE ->
                when (it.rpe) {
                    1 ->0.65f
                    2 ->0.7f
                    3 ->0.75f
                    4 ->0.8f
                    5 ->0.85f
                    6 ->0.9f
                    7 ->1.0f
                    8 ->1.15f
                    9 ->1.3f
                    10 ->1.5f
                    else ->0f
                };
            Workout.Segment.IntensityType.None -> 0.75f
        }
    }

    private fun setupPaints() {
        // Keeps the surface transparent and on top, so only the drawn bars show.
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)

        val textColor = ColorUtil.getColor(R.color.colorText)
        cpLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = DrawUtil.scaleFactor * 1f
            color = ColorUtil.getColorWithAlphaFromRes(R.color.colorText, 0.1)
            style = Paint.Style.STROKE
        }

        cpTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = DrawUtil.trimRegular
            color = textColor
            textSize = App.instance.resources.getDimensionPixelOffset(R.dimen.text_footnote).toFloat()
            textAlign = Paint.Align.LEFT
        }

        segmentsPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = segmentStrokeWidth
        }
        // SurfaceView skips onDraw by default. Without this line nothing would be drawn.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        workout?.apply {

            // When the label is shown, half the text size is reserved at the top so a label
            // centered on a line near the top edge is not cut off.
            actualHeight = height - if (drawCpMarker && drawCpMarkerText) (cpTextPaint.textSize / 2).roundToInt() else 0
            // TODO do I need the full height regardless?
            actualBottom = bottom
            actualWidth = width

            val segments = getSegments()
            val totalGapWidth = gapWidth * (segments.size - 1)

            // The highest fraction, but never below 1, so the tallest bar fits. If the maximum is
            // 1.3, a 1.0 bar reaches actualHeight / 1.3. An empty list gives 1.
            val scale = segments.takeIf { it.isNotEmpty() }?.map {
                percentageCpForWorkoutSegment(it)
            }?.max()?.coerceAtLeast(1f) ?: 1f

            // Height above the bottom of the 1.0 intensity level, where the CP line is drawn.
            val cpHeight = actualHeight / scale

            val clipPathRect = DrawUtil.getRoundedRectPath(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                radius,
                radius,
                bottomLeftRxRy, bottomRightRxRy
            )
            val totalWorkoutDuration = totalDuration.toFloat()
            var totalSegmentWidthSoFar = 0f

            // The rounded clip shapes the outer corners of the bars. It is restored before the
            // marker is drawn, so the line and label are not clipped.
            canvas.save()
            canvas.clipPath(clipPathRect)

            val progress = progress
            // inner loop makes duration and width for the segment
            segments.forEachIndexed { index, segment ->

                try {
                    // If the color lookup throws, the paint keeps the previous segment's color.
                    val color = segment.intensityClass.colorInt
                    segmentsPaint.color = color
                } catch (ex: Exception) {
                    this@WorkoutDrawableView.logd("EXCEPTION")
                }

                val isDimmed = if (progress != null) {
                    // With progress 2.4, index 3 is dimmed and index 2 is not. Index 2 is split
                    // further down.
                    index > progress
                } else {
                    dimmedIndexes.contains(index)
                }

                val segmentHeight =
                    actualHeight * (percentageCpForWorkoutSegment(segment) / scale)
                // Example: width 300 and total gaps 18 leave 282, so a segment with a quarter of
                // the duration gets 70.5.
                val segmentOriginalWidth =
                    (width - totalGapWidth) * (segment.duration.toFloat() / totalWorkoutDuration)
                // narrow segments get a thinner stroke
                val segmentWidth = when {
                    // When a bar is narrower than twice the normal stroke, the stroke shrinks to a
                    // quarter of its width so the half-stroke insets still fit inside it.
                    segmentOriginalWidth < normalStrokeWidth * 2 -> segmentOriginalWidth / 4f
                    else -> normalStrokeWidth
                }

                segmentStrokeWidth = segmentWidth
                segmentsPaint.strokeWidth = segmentStrokeWidth

                val isGap = index != 0
                // This local shadows the field, so the first segment gets no leading gap.
                val gapWidth = if (isGap) gapWidth else 0f

                // Gives 38 when dimmed (0.3 × 127.5 rounded) and 255 otherwise.
                segmentsPaint.alpha = (if (isDimmed) 0.3 * 127.5 else 127.5 * 2).roundToInt()
                val isSolid = segment.hasTarget() && segment.hasDuration()
                // Stroke-only segments are outlined first and then filled in a separate pass at a
                // lower alpha.
                val isStrokeOnly = segment.flexible || !isSolid
                val drawStyle = if (isStrokeOnly) Paint.Style.STROKE else Paint.Style.FILL_AND_STROKE
                segmentsPaint.style = drawStyle

                // Inset by half the stroke so the stroke stays inside the segment's horizontal
                // span.
                val segmentLeft = gapWidth + totalSegmentWidthSoFar + segmentStrokeWidth / 2
                val segmentRight = gapWidth + totalSegmentWidthSoFar + segmentOriginalWidth - segmentStrokeWidth / 2

                val segmentRect = DrawUtil.getRoundedRectPath(
                    segmentLeft,
                    height.toFloat() - segmentHeight + segmentStrokeWidth / 2,
                    segmentRight,
                    height.toFloat() - segmentStrokeWidth / 2,
                    radius, radius,
                    bottomLeftRxRy = (index == 0).takeIf { it }?.let { bottomLeftRxRy },
                    bottomRightRxRy = (index == segments.size - 1).takeIf { it }?.let { bottomRightRxRy },
                )
                // has progress
                if (progress != null && progress.toInt() == index) {
                    // draw the rounds rect clipped twice
                    canvas.save()
                    progressClipPath.reset()
                    // The left half runs up to the progress split. At 2.4 it ends 40% of the way
                    // across segment 2.
                    progressClipPath.addRect(
                        0f, 0f,
                        segmentLeft + (progress - progress.toInt()) * (segmentRight - segmentLeft),
                        height.toFloat(), Path.Direction.CW
                    )
                    canvas.clipPath(progressClipPath)

                    // need to full alpha segments haft that aren't dimmed yet
                    drawStrokeOrFillAndStroke(segmentRect, canvas, isStrokeOnly, segment, isSolid, false)
                    canvas.restore()

                    progressClipPath.reset()
                    progressClipPath.addRect(
                        segmentLeft + (segmentRight - segmentLeft) * (progress - progress.toInt()),
                        0f,
                        width.toFloat(),
                        height.toFloat(),
                        Path.Direction.CW
                    )

                    canvas.save()
                    canvas.clipPath(progressClipPath)
                    // The alpha and style are reset because the first draw may have changed them.
                    segmentsPaint.alpha = (127.5 * 0.3).roundToInt()
                    segmentsPaint.style = drawStyle
                    drawStrokeOrFillAndStroke(segmentRect, canvas, isStrokeOnly, segment, isSolid, true)
                    canvas.restore()
                } else {
                    drawStrokeOrFillAndStroke(segmentRect, canvas, isStrokeOnly, segment, isSolid, isDimmed)
                }
                // Adds this segment's width plus its leading gap, so the next segment starts after
                // both.
                totalSegmentWidthSoFar += segmentOriginalWidth + gapWidth
            }

            canvas.restore()


            if (drawCpMarker) {
                val cp = GlobalVar.cp
                // Gives "CP" alone when cp is null or not above 1. Otherwise 249.6 becomes "CP 250
                // W".
                val cpText =
                    "CP${cp?.takeIf { it > 1 }?.let { " ${it.roundToInt()} W" } ?: ""}"
                // The line starts after the label and its paddings, or at half the start padding
                // when there is no label.
                val cpSrtX = if (drawCpMarkerText) {
                    cpTextStartPadding + cpTextPaint.measureText(cpText) + cpTextEndPadding
                } else {
                    cpTextStartPadding / 2
                }

                if (drawCpMarkerText) {
                    canvas.drawText(
                        cpText,
                        cpTextStartPadding,
                        height - cpHeight - (cpTextPaint.descent() + cpTextPaint.ascent()) / 2,
                        cpTextPaint
                    )
                }
                canvas.drawLine(
                    cpSrtX,
                    height - cpHeight,
                    actualWidth.toFloat(),
                    height - cpHeight,
                    cpLinePaint
                )
            }
        }
    }

    /**
     * Draws the path once with the paint's current style. When the segment is stroke-only, it
     * draws again with FILL: alpha 77 (0.6 × 127.5) for flexible segments, 255 for solid ones and
     * 120 otherwise. A dimmed segment uses 15% of that, so 120 becomes 18. The second pass leaves
     * the paint at FILL.
     */
    private fun drawStrokeOrFillAndStroke(
        roundedRectPath: Path,
        canvas: Canvas,
        needsSeparateFillAndStroke: Boolean,
        segment: Workout.Segment,
        isSolid: Boolean,
        isDimmed: Boolean
    ) {
        canvas.drawPath(roundedRectPath, segmentsPaint)
        // fill alpha depends on the flexible flag and whether the segment is solid
        if (needsSeparateFillAndStroke) {
            segmentsPaint.style = Paint.Style.FILL
            val bigAlpha = if (segment.flexible) {
                (127.5 * 0.6).roundToInt()
            } else if (isSolid) {
                255
            } else {
                120
            }

            segmentsPaint.alpha = if (isDimmed) (bigAlpha * 0.15).roundToInt() else bigAlpha
            canvas.drawPath(roundedRectPath, segmentsPaint)
        }
    }

    /**
     * Call this after changing workout, progress, dimmedIndexes or the marker flags.
     */
    fun notifyDataChanged() {
        invalidate()
    }
}
