/*
 * Draws a set of evenly spaced horizontal dashed guide lines behind a RecyclerView's items, inset
 * from the padded edges by the spacing given to the constructor.
 */
package com.lordeza.pioneer.reusable

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class DashedLineItemDecoration(
    private val dashPathEffect: DashPathEffect = DrawUtil.dashPathEffect,
    private val spaceTop: Float = dpToPx(84f),
    private val spaceBottom: Float = dpToPx(39f),
    //TODO break space to eigth and be related to marginEigth and marginHalf
    private val spaceStart: Float = (DrawUtil.marginHalf + DrawUtil.marginEigth).toFloat(),
    private val spaceEnd: Float = DrawUtil.marginHalf.toFloat(),
    private val linesCount: Int = 4
) : RecyclerView.ItemDecoration() {
    private val paint = Paint(
        Paint.ANTI_ALIAS_FLAG
    ).apply {
        color = ColorUtil.getColor(R.color.colorBackgroundFourth)
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1f
        // Alpha 255 is set after the color, so the lines are fully opaque whatever alpha the color
        // resource has.
        alpha = 255
        pathEffect = dashPathEffect
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        val startX = parent.paddingLeft + spaceStart
        val stopX = parent.width.toFloat() - parent.paddingRight - spaceEnd

        // Worked example with a height of 500 px, no padding and spacings of 84 and 39 px: the
        // area is 377, the first line sits at y 461, and the lines step up by 94.25 px to 178.25,
        // so the top line sits one gap below the top space.
        val areaHeight =
            parent.height - spaceTop - spaceBottom - parent.paddingBottom - parent.paddingTop

        val linesCount = linesCount

        val startY = parent.height - spaceBottom - parent.paddingBottom

        val separatorHeight = areaHeight.div(linesCount)

        for (lineNumber in 0 until linesCount) {
            val startYLine = startY - lineNumber * (separatorHeight)
            if (startYLine >= 0) {
                c.drawLine(startX, startYLine, stopX, startYLine, paint)
            }
        }
    }
}
