/*
 * Draws a title centered along the top of a transparent surface and a circle under it. The
 * circle's look depends on how many colors circleColors holds: none gives an outlined ring, one a
 * filled circle with a single letter, two a circle cut diagonally into two colored halves with a
 * letter in each, and more a zone3-colored circle labeled "+3". The color setters update the
 * shared Paint objects at once, while letters and title appear only after notifyDataChanged
 * invalidates. updateBounds, run on each size change, sets the square that onDraw draws into.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.SurfaceView
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class CircleDayWithTitle : SurfaceView{

    /**
     * Reused on every two-color frame for the diagonal gap, so onDraw builds no new Path.
     */
    val clipPath = Path()

    private lateinit var circlePaint: Paint
    private lateinit var emptyPaint: Paint
    private lateinit var fillPaint: Paint
    private lateinit var zone3Paint: Paint
    private lateinit var titlePaint: Paint
    private lateinit var dividerPaint: Paint
    private lateinit var dayPaint: Paint
    private lateinit var foregroundCirclePaint: Paint
    /**
     * Entry 0 colors circlePaint and entry 1 colors fillPaint; the list's size also picks the
     * drawing mode in onDraw.
     */
    var circleColors : List<Int> = listOf()
        set(value) {
            field = value
            updateCirclePaints()
        }
    /**
     * While non-null, an extra ring in this color is stroked over the circle after everything
     * else; null means no ring.
     */
    var foregroundCirclePaintColor : Int? = null
        set(value) {
            field = value
            if(value != null) foregroundCirclePaint.color = value
        }
    var emptyOutlineCircleColor : Int = ColorUtil.getColor(R.color.colorWhite)
        set(value) {
            field = value
            emptyPaint.color = value
        }
    private lateinit var circleBounds: RectF
    var circleLetters : List<String> = listOf()
    var titleText : String = ""
    /**
     * Used as the stroke width of the circle paints and subtracted from the radius in
     * updateBounds, so the stroke stays inside the view.
     */
    private var borderWidth = DrawUtil.marginEigth.toFloat()

    constructor(context: Context) : super(context) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :  super(context,attrs,defStyleAttr){
        setupPaints()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes : Int) : super(context, attrs, defStyleAttr, defStyleRes){
        setupPaints()
    }

    private fun setupPaints(){
        // Together with the TRANSPARENT format, this lets what lies behind show through unpainted
        // areas; setWillNotDraw(false) at the end is needed because a SurfaceView otherwise skips
        // onDraw.
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint.style = Paint.Style.FILL_AND_STROKE
        circlePaint.strokeCap = Paint.Cap.ROUND
        circlePaint.strokeWidth = borderWidth
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.strokeCap = Paint.Cap.ROUND
        fillPaint.strokeWidth = borderWidth
        titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = App.instance.resources.getDimensionPixelSize(R.dimen.text_caption1).toFloat()
            color = ColorUtil.getColor(R.color.colorTextSecondary)
        }
        dayPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = App.instance.resources.getDimensionPixelSize(R.dimen.text_headline).toFloat()
            color = ColorUtil.getColor(R.color.colorBackground)
            textAlign = Paint.Align.CENTER
            typeface = DrawUtil.trimBold
        }
        dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.TRANSPARENT
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = borderWidth
            color = ColorUtil.getColor(R.color.colorWhite)
        }
        // Copying emptyPaint keeps the ring's stroke style and width identical to the empty
        // outline; until a color is set it is white.
        foregroundCirclePaint = Paint(emptyPaint).apply {
            color = foregroundCirclePaintColor ?: Color.WHITE
        }
        zone3Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = borderWidth
            color = ColorUtil.getColor(R.color.colorZone3)
        }

        // Applies the current circleColors, which is still empty here, so both fill paints start
        // transparent.
        updateCirclePaints()

        circleBounds = RectF()
        setWillNotDraw(false)
    }

    private fun updateCirclePaints(){
        // Pairs each paint with the color at the same index: circleColors = [red] makes
        // circlePaint red and leaves fillPaint transparent.
        for((index,circlePaint) in arrayListOf(circlePaint,fillPaint).withIndex()){
            circlePaint.color = circleColors.getSafe(index) ?: Color.TRANSPARENT
        }
    }

    override fun onDraw(canvas: Canvas){
        super.onDraw(canvas)
        // Half of (descent + ascent) is negative, so subtracting it pushes the baseline down to
        // center the glyphs on a y: ascent -30 and descent 8 give -11, a baseline 11 px below the
        // center.
        val dayBaselineHact = (dayPaint.descent()+dayPaint.ascent())/2
        if(circleColors.size == 2){
            canvas.save()
            // Cut a diagonal gap between the two halves of the circle
            clipPath.reset()
            // The four points outline a band marginEigth wide running from the bottom-left corner
            // of the bounds to the top-right one; clipping it out leaves a gap between the halves.
            clipPath.moveTo(circleBounds.left, circleBounds.bottom - DrawUtil.marginEigth)
            clipPath.lineTo((circleBounds.left + DrawUtil.marginEigth.toFloat()), circleBounds.bottom)
            clipPath.lineTo(circleBounds.right, circleBounds.top+DrawUtil.marginEigth.toFloat())
            clipPath.lineTo(circleBounds.right-DrawUtil.marginEigth.toFloat(), circleBounds.top)
            clipPath.close()
            // clipOutPath on P and later and clipPath with DIFFERENCE before it both exclude the
            // band from drawing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                canvas.clipOutPath(clipPath)
            } else {
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE)
            }

            // Angles run clockwise from the +x axis, so 135° to 315° is the upper-left half; the
            // second arc covers the lower-right half.
            canvas.drawArc(
                    circleBounds,
                    135f, 180f, true, circlePaint)

            canvas.drawArc(
                    circleBounds,
                    135f + 180f,
                    180f,
                    true,
                    fillPaint)

            // Drops the clip so the letters and the title are not cut by the band.
            canvas.restore()

            // textSize is shared between branches, so each branch sets its own size: callout here,
            // headline in the other.
            dayPaint.textSize = App.instance.resources.getDimensionPixelSize(R.dimen.text_callout).toFloat()

            val day1 = circleLetters.getSafe(0) ?: ""
            // One third of the way from the top-left corner toward the bottom-right, lifted by
            // marginEigth, lands in the upper-left half; day2 uses the two-thirds point, lowered
            // by the same margin.
            canvas.drawText(day1, (circleBounds.left*2+circleBounds.right)/3,(circleBounds.top*2+circleBounds.bottom)/3-dayBaselineHact-DrawUtil.marginEigth, dayPaint)

            val day2 = circleLetters.getSafe(1) ?: ""
            canvas.drawText(day2, (circleBounds.left+circleBounds.right*2)/3,(circleBounds.top+circleBounds.bottom*2)/3-dayBaselineHact+DrawUtil.marginEigth, dayPaint)
        }
        else {
            val centerX = circleBounds.centerX()
            val centerY = circleBounds.centerY()
            val halfWidth = circleBounds.width() / 2f

            canvas.drawCircle(
                    centerX,
                    centerY,
                    halfWidth,
                    when (circleColors.size) {
                        // With no colors, only the white outline is stroked.
                        0 -> emptyPaint
                        1 -> circlePaint
                        else -> zone3Paint
                    }
            )
            // More than two colors shows "+3"; otherwise the first letter, or nothing.
            val circleLetter = if(circleColors.size > 2) "+3" else {circleLetters.firstOrNull() ?: ""}
            dayPaint.textSize = App.instance.resources.getDimensionPixelSize(R.dimen.text_headline).toFloat()
            canvas.drawText(
                    circleLetter,
                    circleBounds.centerX(),
                    circleBounds.centerY() - dayBaselineHact,
                    dayPaint
            )
        }
        // The baseline sits one text size below the top, which matches the band that updateBounds
        // reserves above the circle.
        canvas.drawText(titleText,(width - titlePaint.measureText(titleText))/2,titlePaint.textSize,titlePaint)
        if(foregroundCirclePaintColor != null){
            canvas.drawCircle(
                    circleBounds.centerX(),
                    circleBounds.centerY(),
                    circleBounds.width() / 2f,
                    foregroundCirclePaint)
        }
    }

    /**
     * Bounds depend on width, height and padding, so they are recomputed on every size change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    private fun updateBounds(){
        val titleTextHeight = titlePaint.textSize
        // With width 100, height 140, no padding, a title size of 30 and a border of 4: min(100,
        // 110)/2 - 4 = 46.
        val radius = minOf((width - paddingLeft - paddingRight).toFloat(), height - paddingTop - paddingBottom - titleTextHeight)/2f - borderWidth
        // The first rect is the area under the title; for the example, (0,30,100,140) gives a
        // center of (50,85) and a final square of (4,39,96,131).
        circleBounds.set(
                paddingLeft.toFloat(), paddingTop + titleTextHeight,
                width.toFloat() - paddingRight, height.toFloat() - paddingBottom
        )
        val centerX = circleBounds.centerX()
        val centerY = circleBounds.centerY()
        circleBounds.set(
                centerX - radius, centerY - radius,
                centerX + radius, centerY + radius
        )
    }

    /**
     * Letters and title have no setters, so changing them needs this call to redraw.
     */
    fun notifyDataChanged(){
        invalidate()
    }
}
