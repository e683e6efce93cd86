/*
 * Extends the charting library's Y-axis renderer to draw an axis title in the top margin, to
 * choose label values in several ways, and to draw limit lines and grid lines its own way.
 * renderAxisLabels lets the base class draw the labels. It then works out an x anchor and a text
 * alignment and passes them to drawYTopTitle. computeAxisValues fills the axis fields that later
 * drawing reads: entries, entry count, decimals, bounds and range. It checks LordezaChartYAxis's
 * forced-distance mode first, then its fixed forcedLabels, then falls back to the companion's
 * getEntryLabelsWithDecimals.
 */
package com.lordeza.chart.axis.renderer

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.util.AxisForceLabelsDistanceToGranularity
import com.lordeza.chart.util.roundedToNextSignificant
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/** Y-axis renderer that also draws the axis title above the chart. */
class LordezaChartYAxisRenderer(
    viewPortHandler: ViewPortHandler, yAxis: LordezaChartYAxis,
    trans: Transformer
) : YAxisRenderer(viewPortHandler, yAxis, trans) {

    /**
     * A paint used only for the title, so changing its alignment, colour or size does not affect
     * the base class's label paint; it is reconfigured on every draw.
     */
    protected var mAxisTitlePaint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /*
    Renders Y-axis labels on the left or right position depending on axisDependency value.
    Renders top axis's title at the top
    */
    override fun renderAxisLabels(c: Canvas?) {
        // The base labels are drawn before the enabled checks, so only the title depends on them.
        super.renderAxisLabels(c)
        if (!mYAxis.isEnabled || !mYAxis.isDrawLabelsEnabled) return

        // The alignment makes the title run away from its anchor. A left axis with outside labels
        // is right-aligned, so the text ends at the content edge and fills the left margin; inside
        // labels are left-aligned, so the text runs into the chart. A right axis mirrors this.
        val dependency = mYAxis.getAxisDependency()
        val position = mYAxis.getLabelPosition()
        if (dependency == YAxis.AxisDependency.LEFT) {
            if (position == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                mAxisTitlePaint.textAlign = Paint.Align.RIGHT
            } else {
                mAxisTitlePaint.textAlign = Paint.Align.LEFT
            }
        } else {
            if (position == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                mAxisTitlePaint.textAlign = Paint.Align.LEFT
            } else {
                mAxisTitlePaint.textAlign = Paint.Align.RIGHT
            }
        }
        // The anchor is the content edge shifted by xOffset, outward for outside labels and inward
        // for inside ones. For example, offsetLeft 40 and xOffset 5 on a left axis with outside
        // labels give x = 35.
        val xPos = if (dependency == YAxis.AxisDependency.LEFT) {
            val offset = mYAxis.xOffset
            if (position == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                mViewPortHandler.offsetLeft() - offset
            } else {
                mViewPortHandler.offsetLeft() + offset
            }
        } else {
            val offset = mYAxis.xOffset
            if (position == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                mViewPortHandler.contentRight() + offset
            } else {
                mViewPortHandler.contentRight() - offset
            }
        }

        if (c != null) {
            drawYTopTitle(c, xPos)
        }
    }

    /*
    Draws the top axis title
     */
    fun drawYTopTitle(c: Canvas, fixedPosition: Float) {
        (mYAxis as? LordezaChartYAxis)?.apply {
            // The baseline sits at half the top offset, so a 60 px top margin puts it at y = 30.
            // Paint settings are copied from the axis on each call because the paint is shared.
            // Nothing is drawn if the axis is not a LordezaChartYAxis or if axisTitle is null.
            val middlePosition = mViewPortHandler.offsetTop() / 2
            mAxisTitlePaint.color = axisTitleColor
            mAxisTitlePaint.typeface = axisTitleTypeface
            mAxisTitlePaint.textSize = axisTitleTextSize
            axisTitle?.let { title ->
                c.drawText(title, fixedPosition, middlePosition, mAxisTitlePaint)
            }
        }
    }

    override fun computeAxisValues(min: Float, max: Float) {
        // Forced-distance mode takes priority. Its entries serve as both plain and centred
        // entries. Only the range is set, from the given min and max; decimals and the axis bounds
        // keep their earlier values.
        if (mYAxis is LordezaChartYAxis && (mYAxis as LordezaChartYAxis).forceLabelsDistanceToGranularity) {
             val entries = AxisForceLabelsDistanceToGranularity.getCorrectEntriesForForcedLabels(mYAxis as LordezaChartYAxis, min, max)
             mAxis.mEntries = entries
             mAxis.mCenteredEntries = entries
             mAxis.mEntryCount = entries.size
             mAxis.mAxisRange = abs(min - max)
             return
        }

        // A non-null forcedLabels array is used as it is. Unlike the branch above, the range and
        // decimals are left unchanged here.
        if (mAxis is LordezaChartYAxis && (mAxis as LordezaChartYAxis).forcedLabels != null) {
            val entries = (mAxis as LordezaChartYAxis).forcedLabels
            mAxis.mEntries = entries
            mAxis.mCenteredEntries = entries
            mAxis.mEntryCount = entries!!.size
            return
        }

        val range = abs(min - max).toDouble()

        // Execution continues after this block. For these same inputs getEntryLabelsWithDecimals
        // returns an empty array, so the entries stay empty and the bounds below are not snapped.
        if (mAxis.labelCount == 0 || range <= 0 || range.isInfinite()) {
            mAxis.mEntries = floatArrayOf()
            mAxis.mCenteredEntries = floatArrayOf()
            mAxis.mEntryCount = 0
        }

        val inverted = mAxis is YAxis && (mAxis as? YAxis)?.isInverted ?: false
        val (entries, decimals) = getEntryLabelsWithDecimals(
            min, max,  mAxis.labelCount,
            mAxis.isGranularityEnabled, inverted, mAxis.granularity,
            mAxis.isCenterAxisLabelsEnabled,
            mAxis.isForceLabelsEnabled
        )

        mAxis.mDecimals = decimals
        mAxis.mEntries = entries
        mAxis.mCenteredEntries = entries
        mAxis.mEntryCount = entries.size

        // Snap the axis bounds to the first and last entries
        if (!inverted) {

            if (mAxis.mEntries.isNotEmpty()) {
                mAxis.mAxisMinimum = mAxis.mEntries[0]
                mAxis.mAxisMaximum = mAxis.mEntries[mAxis.mEntryCount - 1]
            }
        }
        // The range is taken from the bounds after any snapping.
        mAxis.mAxisRange = abs(mAxis.mAxisMaximum - mAxis.mAxisMinimum)
    }

    override fun renderLimitLines(c: Canvas) {
        val limitLines = mYAxis.limitLines

        if (limitLines == null || limitLines.size <= 0) {
            return
        }

        // The x slot stays 0 because only the y value is transformed to pixels.
        val pts = mRenderLimitLinesBuffer
        pts[0] = 0f
        pts[1] = 0f

        val limitLinePath = mRenderLimitLines
        limitLinePath.reset()

        for (i in limitLines.indices) {

            val l = limitLines[i]

            if (!l.isEnabled) {
                continue
            }

            // Each limit line gets its own clip: the content rect grown vertically by the line
            // width, so a line lying on the top or bottom edge is not cut in half. The clip is
            // restored at the end of each pass.
            val clipRestoreCount = c.save()
            mLimitLineClippingRect.set(mViewPortHandler.contentRect)
            mLimitLineClippingRect.inset(0f, -l.lineWidth)
            c.clipRect(mLimitLineClippingRect)

            mLimitLinePaint.style = Paint.Style.STROKE
            mLimitLinePaint.color = l.lineColor
            mLimitLinePaint.strokeWidth = l.lineWidth
            mLimitLinePaint.pathEffect = l.dashPathEffect
            pts[1] = l.limit

            mTrans.pointValuesToPixel(pts)

            limitLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1])
            limitLinePath.lineTo(mViewPortHandler.contentRight(), pts[1])

            c.drawPath(limitLinePath, mLimitLinePaint)
            // The path is reset after drawing so the next limit line does not redraw this one.
            limitLinePath.reset()

            val label = l.label

            // if the limit line has a label to draw
            if (label != null && label != "") {

                // The shared paint is switched to text settings here. The next pass of the loop
                // sets the stroke settings again before drawing its line.
                mLimitLinePaint.style = l.textStyle
                mLimitLinePaint.pathEffect = null
                mLimitLinePaint.color = l.textColor
                mLimitLinePaint.typeface = l.typeface
                mLimitLinePaint.strokeWidth = 0.5f
                mLimitLinePaint.textSize = l.textSize

                val labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label).toFloat()
                val xOffset = l.xOffset
                // yOffset covers the line width, the text height and the line's own offset. For a
                // line at y 100 with width 2, text height 12 and offset 4, it is 18.
                val yOffset = l.lineWidth + labelLineHeight + l.yOffset

                val position = l.labelPosition

                when (position) {
                    LimitLine.LimitLabelPosition.RIGHT_TOP -> {
                        // The baseline sits above the line: 100 − 18 + 12 = 94. If that would put
                        // the text above contentTop plus one text height, the label flips below
                        // the line to 100 + 18 = 118.
                        var yPos = pts[1] - yOffset + labelLineHeight

                        if (yPos < mViewPortHandler.contentTop() + labelLineHeight)
                            yPos = pts[1] + yOffset
                        mLimitLinePaint.textAlign = Paint.Align.RIGHT
                        c.drawText(
                            label, mViewPortHandler.contentRight() - xOffset,
                            yPos, mLimitLinePaint
                        )
                    }
                    // The label goes below the line and flips above it when its baseline would
                    // pass the content bottom.
                    LimitLine.LimitLabelPosition.RIGHT_BOTTOM -> {
                        var yPos = pts[1] + yOffset

                        if (yPos > mViewPortHandler.contentBottom())
                            yPos = pts[1] - yOffset + labelLineHeight
                        mLimitLinePaint.textAlign = Paint.Align.RIGHT
                        c.drawText(
                            label, mViewPortHandler.contentRight() - xOffset,
                            yPos, mLimitLinePaint
                        )
                    }
                    // Same placement as RIGHT_TOP, but left-aligned and anchored at the content's
                    // left edge.
                    LimitLine.LimitLabelPosition.LEFT_TOP -> {
                        var yPos = pts[1] - yOffset + labelLineHeight

                        if (yPos < mViewPortHandler.contentTop() + labelLineHeight)
                            yPos = pts[1] + yOffset
                        mLimitLinePaint.textAlign = Paint.Align.LEFT
                        c.drawText(
                            label, mViewPortHandler.contentLeft() + xOffset,
                            yPos, mLimitLinePaint
                        )
                    }
                    else -> {
                        // Covers LEFT_BOTTOM and any other position: placed below the line with
                        // the same flip, anchored at offsetLeft plus xOffset.
                        var yPos = pts[1] + yOffset

                        if (yPos > mViewPortHandler.contentBottom())
                            yPos = pts[1] - yOffset + labelLineHeight
                        mLimitLinePaint.textAlign = Paint.Align.LEFT
                        c.drawText(
                            label, mViewPortHandler.offsetLeft() + xOffset,
                            yPos, mLimitLinePaint
                        )
                    }
                }
            }
            c.restoreToCount(clipRestoreCount)
        }
    }

    override fun renderGridLines(c: Canvas) {

        if (!mYAxis.isEnabled)
            return

        if (mYAxis.isDrawGridLinesEnabled) {

            // Grid lines are clipped to gridClippingRect until the restore below.
            val clipRestoreCount = c.save()
            c.clipRect(gridClippingRect)
            var linePath = mRenderGridLinesPath

            // Positions are flattened as x,y pairs, so the loop steps by 2 and reads y at i + 1.
            val position = getTransformedPositions()

            mGridPaint.color = mYAxis.gridColor
            mGridPaint.strokeWidth = mYAxis.gridLineWidth
            mGridPaint.pathEffect = mYAxis.gridDashPathEffect

            linePath.reset()
            var i = 0
            while (i < position.size) {
                // In-between mode draws one line midway between this label's y and the next
                // label's y, for example 275 between 300 and 250. No line is drawn at the labels
                // themselves. The last label has no next one, which the i + 2 check handles.
                if (mYAxis is LordezaChartYAxis && (mYAxis as LordezaChartYAxis).drawGridLinesInBetweenLabels) {
                    // Draw the grid line halfway between this label and the next one
                    val y = position[i + 1]
                    if (i + 2 < position.size) {
                        val middle = y + (position[i + 3] - y) / 2
                        linePath.moveTo(mViewPortHandler.offsetLeft(), middle)
                        linePath.lineTo(mViewPortHandler.contentRight(), middle)
                        c.drawPath(linePath, mGridPaint)
                    }
                } else {
                    // Otherwise the base class builds the line for the pair at i.
                    linePath = linePath(linePath, i, position)
                    c.drawPath(linePath, mGridPaint)
                }
                i += 2
                linePath.reset()
            }

            c.restoreToCount(clipRestoreCount)
        }

        // The zero line is drawn even when grid lines are off, after the clip is restored.
        if (mYAxis.isDrawZeroLineEnabled) {
            drawZeroLine(c)
        }
    }

    companion object {
        /**
         * Computes label values and a decimal count from its arguments alone, without touching
         * axis state, so it can be called directly. The second value is 0 whenever the arrays are
         * empty.
         */
        fun getEntryLabelsWithDecimals(
            min: Float,
            max: Float,
            preferredLabelsCount: Int = 6,
            isGranularityEnabled: Boolean = false,
            isAxisInverted: Boolean = false,
            granularity: Float = 1f,
            isCenterAxisLabelsEnabled: Boolean = false,
            isForceLabelsEnabled: Boolean = false
        ): Pair<FloatArray, Int> {
            val range = abs(max - min).toDouble()
            val labelCount = preferredLabelsCount
            var decimals = 0
            var labels = floatArrayOf()
            var entries = floatArrayOf()

            // A zero label count, a zero range or an infinite range skips everything and returns
            // an empty array.
            if (labelCount != 0 && !(range <= 0) && !range.isInfinite()) {
                // Find out how much spacing should be between entries
                val rawInterval = range / labelCount
                var interval = rawInterval.roundedToNextSignificant()

                // If granularity is enabled, then do not allow the interval to go below specified granularity.
                if (isGranularityEnabled) {
                    // Granularity is a lower limit on the interval, applied before normalising.
                    interval = if (interval < granularity) granularity.toDouble() else interval
                }

                // Normalize interval
                val intervalMagnitude =
                    10.0.pow(log10(interval).toInt().toDouble()).roundedToNextSignificant()
                // The magnitude is ten raised to the integer part of log10(interval), truncated
                // toward zero. If the interval is 70 and the magnitude comes out as 10, the
                // leading digit is 7. That is above 5, so the interval becomes 100.
                val intervalSigDigit = (interval / intervalMagnitude).toInt()
                if (intervalSigDigit > 5) {
                    // Use one order of magnitude higher, to avoid intervals like 0.9 or 90
                    val newInterval = floor(10 * intervalMagnitude)
                    // For magnitudes below 0.1, floor(10 × magnitude) is 0, so the interval is
                    // kept.
                    interval = if (newInterval == 0.0) interval else newInterval
                }

                var n = 0

                // Forced labels ignore the interval and spread exactly labelCount values evenly
                // from min to max. For example, min 0, max 100 and count 5 give 0, 25, 50, 75,
                // 100. With a count of 1, only min is stored.
                if (isForceLabelsEnabled) {
                    val step = range.toFloat() / (labelCount - 1)
                    entries = FloatArray(labelCount)

                    // Fill in Axis Entries
                    var yValue = min

                    for (i in 0 until labelCount) {
                        entries[i] = yValue
                        yValue += step
                    }

                    n = labelCount
                } else {

                    // Start at the interval multiple at or below min
                    var first = if (interval == 0.0) 0.0 else floor(min.toDouble() / interval) * interval
                    // Centered labels start one interval lower
                    if (isCenterAxisLabelsEnabled) first -= interval

                    // last is rounded up to a multiple of the interval and then nudged up by one
                    // float step.
                    val last = if (interval == 0.0) 0.0 else Utils.nextUp(ceil(max.toDouble() / interval) * interval)

                    if (interval == 0.0 || last == first) {
                        n = 1
                    } else {
                        // Collects every interval multiple from first up to max, inclusive.
                        val values = generateSequence(first) { it + interval }
                            .takeWhile { it <= max }
                            .toList()
                        // values starts at first, so it already holds the lower centring entry.
                        n = 0
                        n += values.size

                        // Add an extra entry on top if the last one stays below max
                        if (!isAxisInverted && (values.lastOrNull() ?: 0.0) < max) {
                            // One entry is added above max so the top label covers the data,
                            // except on inverted axes.
                            n++
                        }
                    }

                    // Entries are rebuilt by repeated addition from first. In the 3-to-47 example
                    // this gives 0, 10, 20, 30, 40, 50.
                    entries = FloatArray(n)
                    var yValue = first
                    for (i in 0 until n) {
                        // Avoid negative zero
                        if (yValue == 0.0) yValue = 0.0
                        entries[i] = yValue.toFloat()
                        yValue += interval
                    }
                }

                // set decimal position if digits after comma differ if rounding was done
                decimals = if (interval < 1) ceil(-log10(interval)).toInt() else 0

                // The decimal count set above comes from the interval: 0.25 gives ceil(0.60) = 1,
                // and intervals of 1 or more give 0. Centred labels are shifted up by half the gap
                // between the first two entries, so entries −10, 0, 10 become labels −5, 5, 15.
                if (isCenterAxisLabelsEnabled)  {
                    labels = FloatArray(n)
                    val offset: Float = (entries[1] - entries[0]) / 2.0f
                    for (i: Int in 0 until n)   {
                        labels[i] = entries[i] + offset
                    }
                }

                if (n == 0) {
                    return Pair(entries, 0)
                }
            }

            // Centred labels, when present, are returned in place of the entries.
            return if (labels.isNotEmpty()) {
                Pair(labels, decimals)
            } else {
                Pair(entries, decimals)
            }
        }
    }

}
