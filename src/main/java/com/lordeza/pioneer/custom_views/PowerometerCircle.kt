/*
 * Draws five separated arc segments of one ring on a transparent SurfaceView, one per training
 * zone, each stroked in its zone color. Every constructor builds the paints; onDraw lays the arcs
 * out from the current view size and dims every segment except the one at rangeSelected.
 */
package com.lordeza.pioneer.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.util.AttributeSet
import android.view.SurfaceView
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.insights.timeinzone.TrainingZoneType

class PowerometerCircle : SurfaceView {

    lateinit var rangesPaint: List<Paint>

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
        // SurfaceView skips onDraw by default, so setWillNotDraw(false) is needed; the transparent
        // format on top lets views beneath show around the arcs.
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSPARENT)
        setWillNotDraw(false)


        // The list index is both the zone passed to getColorIntForZone and the value compared with
        // rangeSelected.
        rangesPaint = arrayListOf(
                Paint(Paint.ANTI_ALIAS_FLAG), Paint(Paint.ANTI_ALIAS_FLAG), Paint(Paint.ANTI_ALIAS_FLAG),
                Paint(Paint.ANTI_ALIAS_FLAG), Paint(Paint.ANTI_ALIAS_FLAG)
        )
        val strokeSize = 4f.dpToPx()
        rangesPaint.forEachIndexed { index, paint ->
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeWidth = strokeSize
            paint.color = TrainingZoneType.getColorIntForZone(index)
        }
    }

    var actualHeight = 0
    var actualWidth = 0

    val rectF = RectF()

    /**
     * -1 leaves all segments dimmed. The setter redraws at once; paddingDifference needs
     * notifyDataChanged.
     */
    var rangeSelected: Int = -1
        set(value) {
            field = value
            invalidate()
        }

    var paddingDifference = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        actualHeight = this.height
        actualWidth = this.width

        val strokeSize = 4f.dpToPx()
        val arcSize: Float = 40F
        var start: Float = 150F

        rectF.left = strokeSize + paddingDifference
        rectF.top = strokeSize + paddingDifference
        rectF.right = width - strokeSize - paddingDifference
        rectF.bottom = height - strokeSize - paddingDifference

        // Angles run clockwise from 3 o'clock. Segments start at 150, 200, 250, 300 and 350
        // degrees and sweep 40 each, leaving 10-degree gaps. The ring spans 150 to 390, over the
        // top, open at the bottom.
        rangesPaint.forEachIndexed { index, paint ->
            paint.alpha = if (rangeSelected == index) {
                255
            } else {
                51
            }
            canvas.drawArc(rectF, start, arcSize, false, paint)
            start += 50F
        }
    }

    fun notifyDataChanged() {
        invalidate()
    }
}
