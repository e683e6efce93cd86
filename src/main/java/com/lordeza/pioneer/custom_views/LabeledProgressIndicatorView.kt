/*
 * Draws a pill-shaped progress bar on a transparent SurfaceView placed above other windows, with
 * an optional row of caption text beneath it. Callers set fillValuePercentage, fillText, totalText
 * and verticalDividers, then call notifyDataChanged; onDraw reads all of them again on every pass.
 * Drawing order matters: captions first, then the translucent background pill, then the fill pill,
 * and last the dividers. The dividers use a CLEAR transfer mode to cut see-through gaps across
 * both pills. Every constructor calls setupPaints, which creates the four paints that the color
 * setters and onDraw rely on.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.text.TextPaint
import android.util.AttributeSet
import android.view.SurfaceView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlin.math.max

/*
A pill-shaped progress bar with optional labels below it. The "filled" value is given as a
fraction of the bar's width, and the bar is split by transparent vertical dividers.
 */
class LabeledProgressIndicatorView : SurfaceView {
    companion object {
        /**
         * Corner radius in raw pixels, not dp, used for both the background and the fill pill.
         */
        private const val PILL_RADIUS = 30
    }

    /**
     * Divider positions as fractions of the bar width; each becomes a cleared gap 4dp wide, and
     * the default splits the bar into quarters.
     */
    var verticalDividers = floatArrayOf(0.25f, 0.5f, 0.75f)

    var actualWidth = 0
    var actualHeight = 0
    /**
     * Top inset of the bar; it also sets the caption baseline and, multiplied by four, part of the
     * caption row height.
     */
    var pillPadding = dpToPx(2.0f)
    /**
     * Inset of the fill inside the background pill on the left, top, bottom and right.
     */
    val fillToBackgroundPadding = dpToPx(2.0f)

    /*
    When true, space below the bar is reserved for the fill and total labels.
     */
    var drawBottomText = true

    var fillText : String? = null
    /**
     * Fraction of the inner width to fill; anything above 1 is drawn as full, and null still draws
     * the minimum 11dp stub.
     */
    var fillValuePercentage : Float? = null
    var totalText : String? = null

    /**
     * Updates fillPaint immediately; call notifyDataChanged to see the new color.
     */
    var fillColorRes : Int = R.color.colorBlueLight
        set(value) {
        field = value
        fillPaint.color = ColorUtil.getColor(field)
    }

    var backgroundFillColorRes : Int = R.color.solid_black
        set(value) {
        field = value
        backgroundPaint.color = ColorUtil.getColor(field)
    }

    lateinit var markersTextPaint : Paint
    lateinit var backgroundPaint : Paint
    lateinit var splitsFillPaint : Paint
    lateinit var fillPaint : Paint


    constructor(context: Context) : super(context) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupPaints()
    }

    private fun setupPaints() {
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        setWillNotDraw(false)
        markersTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        markersTextPaint.apply {
            style = Paint.Style.FILL
            typeface = DrawUtil.trimRegular
            textSize = App.instance.resources.getDimensionPixelSize(R.dimen.text_size_caption).toFloat()
            textAlign = Paint.Align.LEFT
            color = ColorUtil.getColor(R.color.colorText)
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.apply {
            style = Paint.Style.FILL
            color = ColorUtil.getColor(backgroundFillColorRes)
            // 30% opacity, which is 76 in integer math (30 * 255 / 100).
            alpha = 30 * 255 / 100
        }

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.apply {
            style = Paint.Style.FILL
            color = ColorUtil.getColor(fillColorRes)
        }

        // CLEAR erases pixels under the rectangle instead of painting them, so each divider shows
        // whatever lies behind the surface.
        splitsFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.TRANSPARENT
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        actualHeight = this.height
        actualWidth = this.width

        setLayerType(LAYER_TYPE_HARDWARE, null)
        var bottomTextHeight = 0.0f

        if(drawBottomText) {
            // Caption row height; with a 36px text size and 6px padding, 60px is reserved, and the
            // bar bottom sits at height - 6 - 60.
            bottomTextHeight = markersTextPaint.textSize + pillPadding*4
            drawMarkerTexts(canvas)
        }

        canvas.drawRoundRect(
            0.0f,
            pillPadding,
            this.width.toFloat(),
            actualHeight - pillPadding - bottomTextHeight,
            PILL_RADIUS.toFloat(),
            PILL_RADIUS.toFloat(),
            backgroundPaint)

        var fillWidth = 0.0f
        fillValuePercentage?.run {
            // For a 1000px width and 6px padding the inner width is 988, so 0.4 gives 395.2 and
            // 1.5 is clamped to 988.
            fillWidth = if(this > 1.0f) {
                (this@LabeledProgressIndicatorView.width - (fillToBackgroundPadding * 2))
            } else {
                (this@LabeledProgressIndicatorView.width - (fillToBackgroundPadding * 2)) * this
            }
        }

        canvas.drawRoundRect(
            fillToBackgroundPadding,
            pillPadding + fillToBackgroundPadding,
            max(fillWidth + fillToBackgroundPadding, dpToPx(11.0f)),
            actualHeight - pillPadding - bottomTextHeight - fillToBackgroundPadding,
            PILL_RADIUS.toFloat(),
            PILL_RADIUS.toFloat(),
            fillPaint)

        for (interval: Float in verticalDividers) {
            // Offset of the divider centre; for a 1000px width, 6px padding and 0.5, it is 497,
            // and the gap spans 2dp on either side of 6 + 497.
            val divisor : Float = (width - fillToBackgroundPadding) * interval
            canvas.drawRect(
                fillToBackgroundPadding + divisor - 2.dpToPx,
                pillPadding,
                fillToBackgroundPadding + divisor + 2.dpToPx,
                actualHeight - pillPadding - bottomTextHeight,
                splitsFillPaint)
        }
    }

    /**
     * Both captions share the baseline actualHeight - pillPadding. The fill text starts at x = 0,
     * and the total text is right-aligned by subtracting its measured width. The shared paint is
     * restyled before each label, so each block sets both color and typeface itself.
     */
    private fun drawMarkerTexts(canvas: Canvas) {
        fillText?.run {
            markersTextPaint.apply {
                this.color = ColorUtil.getColor(R.color.colorText)
                this.typeface = DrawUtil.trimMedium
            }
            canvas.drawText(
                this,
                0.0f,
                actualHeight - pillPadding,
                markersTextPaint)
        }

        totalText?.run {
            markersTextPaint.apply {
                this.color = ColorUtil.getColor(R.color.colorTextSecondary)
                this.typeface = DrawUtil.trimRegular
            }

            canvas.drawText(
                this,
                actualWidth - markersTextPaint.measureText(this),
                actualHeight - pillPadding,
                markersTextPaint)
        }
    }

    /**
     * Redraws the view after its data has changed
     */
    fun notifyDataChanged() {
        // Only schedules onDraw; the redraw picks up whatever the fields hold at that time.
        this.invalidate()
    }

}
