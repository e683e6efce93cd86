/*
 * Fills the view with a rectangle painted by a linear gradient built from one color resource,
 * passed through ColorUtil with factors 0.8, 0.5 and 0.0. updateGradient stores the color,
 * rebuilds the rect and shader from the current size and requests a redraw. onSizeChanged calls it
 * again with the stored color so the gradient follows layout, and onDraw only paints the stored
 * rect.
 */
package com.lordeza.pioneer.graphing

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil

class GradientView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    var colorID = R.color.colorTransparent
    var rectF = RectF()
    var paint = Paint()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawGradient(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradient(colorID)
    }

    fun updateGradient(@ColorRes colorID: Int) {
        this.colorID = colorID
        // Uses the size at call time; onSizeChanged rebuilds it after layout or a resize.
        rectF = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
        // The gradient ends at (right, right / 2), so its direction depends only on the width. For
        // example, a view 200 px wide runs from (0,0) toward (200,100).
        paint.shader = LinearGradient(rectF.left, rectF.top, rectF.right, rectF.right / 2, intArrayOf(
                ColorUtil.getColorWithAlphaFromRes(colorID, 0.8),
                ColorUtil.getColorWithAlphaFromRes(colorID, 0.5),
                ColorUtil.getColorWithAlphaFromRes(colorID, 0.0)
        ), null, Shader.TileMode.CLAMP)
        invalidate()
    }

    private fun drawGradient(canvas: Canvas) {
        canvas.drawRect(rectF, paint)
    }

}
