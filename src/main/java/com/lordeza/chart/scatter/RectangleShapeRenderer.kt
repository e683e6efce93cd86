/*
 * Draws each scatter point as a filled rectangle in the data set's colour, centred on the point.
 * The rectangle is scatterShapeSize wide and four times that tall.
 */
package com.lordeza.chart.scatter

import android.graphics.Canvas
import android.graphics.Paint

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

class RectangleShapeRenderer : IShapeRenderer {
    override fun renderShape(
        c: Canvas,
        dataSet: IScatterDataSet,
        viewPortHandler: ViewPortHandler,
        posX: Float,
        posY: Float,
        renderPaint: Paint
    ) {
        val shapeHalf = dataSet.scatterShapeSize / 2f
        // The half-height is twice the size, so size 10 spans x±5 and y±20.
        val shapeHeight = 2f * dataSet.scatterShapeSize
        val shapeColor = dataSet.color

        // draw the rectangle centered at the given point (x, y)
        if (dataSet.scatterShapeSize > 0.0) {

            // Sets style and colour on the paint passed in, so later users of that paint see FILL
            // and this colour.
            renderPaint.style = Paint.Style.FILL
            renderPaint.color = shapeColor

            c.drawRect(
                posX - shapeHalf,
                posY - shapeHeight,
                posX + shapeHalf,
                posY + shapeHeight,
                renderPaint
            )
        }

    }


}
