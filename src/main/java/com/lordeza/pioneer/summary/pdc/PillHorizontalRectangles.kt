/*
 * Draws a row of rounded pills side by side, one for each entry in fillColorsInts and filled with
 * that color, on a transparent SurfaceView placed above the window. Every constructor sets up the
 * paint and drawing flags. onDraw then recomputes all sizes from the current view bounds on each
 * pass. Callers change fillColorsInts, pillPadding or fitWidth, then call notifyDataChanged to get
 * a redraw.
 */
package com.lordeza.pioneer.summary.pdc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceView

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.util.ColorUtil
import kotlin.math.min

class PillHorizontalRectangles: SurfaceView {



    /**
     * One light-blue pill by default, so a freshly created view draws something before any colors
     * are assigned.
     */
    var fillColorsInts: IntArray = intArrayOf( ColorUtil.getColor(R.color.colorBlueLight) )

    /**
     * Copied from height and width at the start of each onDraw; both stay 0 until the first draw.
     */
    var actualHeight: Int = 0
    var actualWidth: Int = 0


    lateinit var fillPaint: Paint

    /**
     * Gap in pixels between neighbouring pills; nothing is added before the first pill or after
     * the last one.
     */
    var pillPadding = dpToPx(4f)

    var fitWidth = false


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
        // SurfaceView skips onDraw unless willNotDraw is cleared, and its surface is opaque unless
        // a transparent format is set, so all three calls are needed for the pills to show over
        // other content.
        setZOrderOnTop(true)
        holder.setFormat( PixelFormat.TRANSPARENT )
        setWillNotDraw(false)

        fillPaint = Paint( Paint.ANTI_ALIAS_FLAG )
        fillPaint.style = Paint.Style.FILL
    }


    override fun onDraw( canvas: Canvas) {
        super.onDraw(canvas)

        actualHeight = height
        actualWidth = width

        // Drawing nothing on an empty array also keeps the pill width from dividing by n = 0.
        if (fillColorsInts.isEmpty())
            return

        val n = fillColorsInts.size
        val lastIndex = fillColorsInts.lastIndex

        // Pills share the width minus the gaps; unless fitWidth is set, each pill is capped at 30dp
        val pillWidth: Float = if (fitWidth) {
            (actualWidth - lastIndex * pillPadding) / n
        } else {
            // For example, width 200, padding 8 and three colors give (200 - 2*8)/3 ≈ 61.3 per
            // pill before the cap is applied.
            min((actualWidth - lastIndex * pillPadding) / n, dpToPx(30f))
        }

        var startX = 0F

        fillColorsInts.forEach { colorInt->

            fillPaint.color = colorInt

            val endX = startX + pillWidth

            // The corner radius is half the padded height, so each pill gets fully rounded ends.
            canvas.drawRoundRect(
                startX,
                0f + paddingTop,
                endX,
                actualHeight.toFloat() - paddingBottom - paddingTop ,
                (actualHeight - paddingBottom - paddingTop)/2f,
                (actualHeight - paddingBottom - paddingTop)/2f,
                fillPaint
            )


            // Steps past the pill and one gap; the first pill always starts at x = 0, ignoring
            // paddingLeft.
            startX += pillWidth + pillPadding

        }

    }

    /**
     * Only requests a redraw; onDraw reads the current fields, so no data is passed here.
     */
    fun notifyDataChanged() {
        invalidate()
    }

}
