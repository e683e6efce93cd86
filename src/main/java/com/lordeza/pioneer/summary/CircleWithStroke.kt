/*
 * Draws a circle inside the view's padding on a transparent SurfaceView, in up to four layers: an
 * optional background fill, a fill clipped to its lower filledPercent share, an outer stroke, and
 * an optional inner stroke. One Paint is shared by all layers, so onDraw resets its style, width
 * and color before each draw call. Callers set the public fields and then call notifyDataChanged
 * to redraw.
 */
package com.lordeza.pioneer.summary

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.util.AttributeSet
import android.view.SurfaceView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.util.ColorUtil

class CircleWithStroke : SurfaceView {

    lateinit var fillPaint : Paint
    var actualHeight : Int = 0
    var actualWidth : Int = 0

    var fillColorInt = ColorUtil.getColor(R.color.colorTransparent)
    var strokeColorInt = ColorUtil.getColor(R.color.colorTransparent)
    var strokeWidth = 1f.dpToPx()

    var innerStrokeColorInt: Int? = null
    var innerStrokeWidth = 1f.dpToPx()
    var backgroundFillColorInt: Int? = null
    var filledPercent: Float = 1f

    constructor(context: Context) : super(context) {
        setupPaints()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setupPaints()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        setupPaints()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attributeSet, defStyleAttr, defStyleRes) {
        setupPaints()
    }

    private fun setupPaints() {
        // Putting the surface on top with a transparent format lets unfilled areas show what is
        // behind it. setWillNotDraw(false) is needed because SurfaceView skips onDraw by default.
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        setWillNotDraw(false)
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.style = Paint.Style.FILL
        fillPaint.strokeWidth = strokeWidth
    }

    var percentageRect = Rect()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        actualHeight = height
        actualWidth = width

        var adjustedHeight = actualHeight - paddingTop - paddingBottom
        var adjustedWidth = actualWidth - paddingStart - paddingEnd
        fillPaint.style = Paint.Style.FILL
        fillPaint.strokeWidth = strokeWidth

        //account for internal stroke
        if (innerStrokeColorInt != null) {
            // When there is an inner stroke, the box shrinks by the outer strokeWidth, not
            // innerStrokeWidth, so the radius drops by half of strokeWidth.
            adjustedHeight -= strokeWidth.toInt()
            adjustedWidth -= strokeWidth.toInt()
        }
        val halfHeight = adjustedHeight / 2f
        val halfWidth = adjustedWidth / 2f
        // The radius is the smaller half, so a 100 by 60 content area gives radius 30. The centre
        // still uses both halves plus the start and top padding.
        val radius = halfHeight.coerceAtMost(halfWidth)

        val saveCount: Int = canvas.save()
        backgroundFillColorInt?.let {
            fillPaint.color = it
            canvas.drawCircle(halfWidth + paddingStart, halfHeight + paddingTop, radius, fillPaint)
        }
        // only the part below the filled level stays visible
        percentageRect.set(0, (paddingTop + adjustedHeight * (1f - filledPercent)).toInt(), actualWidth, actualHeight)
        // With paddingTop 10, adjustedHeight 100 and filledPercent 0.25, the clip starts at y 85,
        // so only the lower quarter of the fill shows. A value of 1 shows the whole circle, and 0
        // starts the clip at the content bottom.
        canvas.clipRect(percentageRect)
        fillPaint.color = fillColorInt
        canvas.drawCircle(halfWidth + paddingStart, halfHeight + paddingTop, radius, fillPaint)
        // Restoring the save removes the clip, so the strokes below draw around the full circle.
        canvas.restoreToCount(saveCount)

        fillPaint.style = Paint.Style.STROKE
        fillPaint.color = strokeColorInt
        canvas.drawCircle(halfWidth + paddingStart, halfHeight + paddingTop, radius, fillPaint)

        //draw internal stroke if applicable
        fillPaint.strokeWidth = innerStrokeWidth
        innerStrokeColorInt?.let {
            fillPaint.color = innerStrokeColorInt!!
            // A STROKE paint centres on the path, so subtracting half of strokeWidth puts this
            // ring at the inner edge of the outer stroke.
            canvas.drawCircle(halfWidth + paddingStart, halfHeight + paddingTop, radius - strokeWidth/2f, fillPaint)
        }
    }

    fun notifyDataChanged() {
        invalidate()
    }
}
