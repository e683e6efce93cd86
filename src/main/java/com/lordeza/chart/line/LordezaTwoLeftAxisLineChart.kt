/*
 * A line chart that draws both value axes along its left edge. init() swaps in custom line and
 * axis renderers, a second axis tied to the LEFT dependency, and a custom touch listener.
 * calculateOffsets() adds both axes' label widths to the left inset. It also adds the legend,
 * x-axis label and extra offsets, raises each side to the minimum offset, and rebuilds the
 * matrices.
 */
package com.lordeza.chart.line

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.utils.Utils
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.axis.renderer.LordezaChartYAxisRenderer
import com.lordeza.chart.base.LordezaBarLineChartBase
import com.lordeza.chart.base.LordezaLineChartWithSingleTapPxThresholdTouchListener

import kotlin.math.max

class LordezaTwoLeftAxisLineChart : LordezaBarLineChartBase<LordezaLineData>, LordezaLineDataProvider {

    // Reused buffer for the legend offsets
    private val mOffsetsBuffer = RectF()


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun init() {
        super.init()
        // This runs after super.init() so that these objects replace the defaults the base set up.
        mRenderer = LordezaLineChartRenderer(this, mAnimator, mViewPortHandler)

        // The right-axis slot holds an axis with the LEFT dependency, so its labels sit on the
        // left side, while mRightAxisTransformer still maps its values.
        mAxisRight = LordezaChartYAxis(YAxis.AxisDependency.LEFT)
        mAxisRendererRight = LordezaChartYAxisRenderer(mViewPortHandler, mAxisRight as LordezaChartYAxis, mRightAxisTransformer)

        mChartTouchListener = LordezaLineChartWithSingleTapPxThresholdTouchListener(
            this,
            mViewPortHandler.matrixTouch,
            4f
        )

        (mAxisLeft as? LordezaChartYAxis)?.alwaysComputeAxis = true
    }

    /**
     * The unchecked cast fails if mData is null or of another type.
     */
    override fun getLineData(): LordezaLineData {
        return mData as LordezaLineData
    }


    override fun calculateOffsets() {

        // Fills the reused buffer with the legend's space on each side, avoiding a new RectF on
        // each layout pass.
        calculateLegendOffsets(mOffsetsBuffer)

        var offsetLeft = 0f
        var offsetRight = 0f
        var offsetTop = 0f
        var offsetBottom = 0f

        offsetLeft += mOffsetsBuffer.left
        offsetTop += mOffsetsBuffer.top
        offsetRight += mOffsetsBuffer.right
        offsetBottom += mOffsetsBuffer.bottom

        // offsets for y-labels, both axes are placed on the left side
        if (mAxisLeft.needsOffset()) {
            // Both widths go to offsetLeft and none to offsetRight. For example, labels needing 40
            // px and 35 px push the content 75 px right, plus legend and extra offsets.
            offsetLeft += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.paintAxisLabels)
        }

        if (mAxisRight.needsOffset()) {
            offsetLeft += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.paintAxisLabels)
        }

        if (mXAxis.isEnabled && mXAxis.isDrawLabelsEnabled) {
            // The rotated label height plus the axis's y offset. BOTH_SIDED reserves this at top
            // and bottom, and other positions reserve nothing.
            val xOffset = mXAxis.yOffset + mXAxis.mLabelRotatedHeight
            when (mXAxis.position) {
                XAxis.XAxisPosition.BOTTOM -> {
                    offsetBottom += xOffset
                }
                XAxis.XAxisPosition.TOP -> {
                    offsetTop += xOffset
                }
                XAxis.XAxisPosition.BOTH_SIDED -> {
                    offsetBottom += xOffset
                    offsetTop += xOffset
                }
                else -> {}
            }
        }

        offsetTop += extraTopOffset
        offsetRight += extraRightOffset
        offsetBottom += extraBottomOffset
        offsetLeft += extraLeftOffset

        // mMinOffset is in dp. Each side below this pixel value is raised to it, so a computed 3
        // px inset becomes minOffset.
        val minOffset = Utils.convertDpToPixel(mMinOffset)

        mViewPortHandler.restrainViewPort(
            max(minOffset, offsetLeft),
            max(minOffset, offsetTop),
            max(minOffset, offsetRight),
            max(minOffset, offsetBottom)
        )

        if (mLogEnabled) {
            Log.i(
                "MPAndroidChart", "offsetLeft: $offsetLeft, offsetTop: $offsetTop, " +
                        "offsetRight: $offsetRight, offsetBottom: $offsetBottom"
            )
            Log.i("MPAndroidChart", "Content: ${mViewPortHandler.contentRect}")
        }

        // Both matrices are rebuilt after the viewport changes, so the value-to-pixel mapping uses
        // the new content rect.
        prepareOffsetMatrix()
        prepareValuePxMatrix()
    }
}
