/*
 * Contract for something drawn at a position that can respond to touches. drawingRect builds its
 * area from four nullable fields.
 */
package com.lordeza.chart.util

import android.graphics.RectF

interface OnTouchAreaHandler {
    /**
     * drawingRect is null unless all four are set. Values 10, 20, 30, 40 give left 10, top 20,
     * right 40, bottom 60.
     */
    var drawingPosX: Float?
    var drawingPosY: Float?
    var drawingPosWidth: Float?
    var drawingPosHeight: Float?

    val drawingRect: RectF?
        get() = drawingPosX?.let { posX ->
            drawingPosY?.let { posY ->
                drawingPosWidth?.let { width ->
                    drawingPosHeight?.let { height ->
                        RectF(
                            posX,
                            posY,
                            width + posX,
                            height + posY
                        )
                    }
                }
            }
        }

    fun handleTouch(x: Int, y: Int): Boolean
}
