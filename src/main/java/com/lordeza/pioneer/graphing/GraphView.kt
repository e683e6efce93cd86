/*
 * Renders a Graph as lines or bars inside a custom Android view, with labelled axes and optional
 * guide lines. updateGraph stores a Graph and schedules a redraw. onDraw then calls drawGraph,
 * which takes axis labels and value ranges from the first config's first data set. It computes
 * outerGraphRect (the canvas minus the axis bands and title padding) and then innerGraphRect
 * (inset by half the widest dot stroke), draws both axes, and finally draws every config's data
 * sets. The axis, line and bar drawers all read the two rect fields, so they must run only after
 * drawGraph has recomputed them.
 */
package com.lordeza.pioneer.graphing

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lordeza.pioneer.extensions.height
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlin.math.max

class GraphView : View {

    /**
     * Counts onDraw calls; the count only appears in the debug log line.
     */
    private var drawCount = 0

    /**
     * The default Graph is swapped out by updateGraph; drawGraph returns early while it has no
     * configs.
     */
    private var graph: Graph = Graph()
    private var tappedPoint: PointF? = null

    /**
     * Recomputed on every draw; this is the plot area with the axis bands and the vertical axis
     * title padding taken off.
     */
    private var outerGraphRect: RectF = RectF()
    /**
     * outerGraphRect shrunk by half the widest dot stroke, so dots centred on the plot edge still
     * fit inside outerGraphRect.
     */
    private var innerGraphRect: RectF = RectF()

    /**
     * Only the XML-inflation constructor is declared, so the view is created from a layout.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCount++
        DebugLogger.LOGD("DRAWING: $drawCount")
        drawGraph(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The when result is discarded; every event returns true, which keeps the view receiving
        // the gesture through to ACTION_UP.
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // Records where the finger lifted, redraws, and calls performClick so click
                // listeners and accessibility see the tap.
                tappedPoint = PointF(event.x, event.y)
                invalidate()
                performClick()
                true
            }
            else -> {
                true
            }
        }
        return true
    }

    /**
     * The Graph is kept by reference, so changes made to the same object later show up on the next
     * redraw.
     */
    fun updateGraph(graph: Graph) {
        this.graph = graph
        invalidate()
    }

    private fun drawGraph(canvas: Canvas) {
        if (graph.configs.isEmpty()) return

        val firstConfig = graph.configs.first()
        // Nothing is drawn if the first config has no data sets. Axis labels and ranges come only from this
        // first data set.
        val firstDataSet = firstConfig.dataSets.firstOrNull() ?: return

        // -- Vertical axis label config
        val verticalAxisLabelConfig = firstConfig.verticalAxisConfig?.getLabelConfig(firstDataSet)
            ?: DrawUtil.AxisLabelConfig()

        // -- Horizontal axis label config
        val horizontalAxisLabelConfig = firstConfig.horizontalAxisConfig?.getLabelConfig(firstDataSet)
            ?: DrawUtil.AxisLabelConfig()

        // The label configs must be built first because the axis thickness depends on the measured
        // label text; innerGraphRect is derived from the new outerGraphRect.
        outerGraphRect = getOuterGraphRect(canvas, firstConfig, horizontalAxisLabelConfig, verticalAxisLabelConfig)
        innerGraphRect = getInnerGraphRect(firstConfig, outerGraphRect)

        // -- Draw and populate both axes
        drawAxisAndGuides(canvas, firstConfig.horizontalAxisConfig, horizontalAxisLabelConfig, firstDataSet)
        // Axes are drawn after both rects are set and before the data, so the data paints over the
        // guides.
        drawAxisAndGuides(canvas, firstConfig.verticalAxisConfig, verticalAxisLabelConfig, firstDataSet)

        // -- Draw all datasets for config
        for (config in graph.configs) {
            // Every config's data is scaled with the first config's vertical label values, so all
            // series share one vertical scale. Configs that are neither LineConfig nor BarConfig
            // are skipped.
            if (config.dataSetConfig is Graph.LineConfig) drawLinesFromConfig(
                (config.dataSetConfig as Graph.LineConfig), config.dataSets, verticalAxisLabelConfig, canvas
            )
            else if (config.dataSetConfig is Graph.BarConfig) drawBarsFromConfig(
                (config.dataSetConfig as Graph.BarConfig), config.dataSets, verticalAxisLabelConfig, canvas
            )
        }
    }

    /**
     * Computes the graph's outer bounding rectangle.
     */
    private fun getOuterGraphRect(
        canvas: Canvas,
        config: Graph.Config,
        horizontalAxisLabelConfig: DrawUtil.AxisLabelConfig,
        verticalAxisLabelConfig: DrawUtil.AxisLabelConfig
    ): RectF {
        // These are band thicknesses: the vertical axis's band is a width and the horizontal
        // axis's band is a height.
        val leftAxisWidth = getAxisThickness(config.verticalAxisConfig, verticalAxisLabelConfig)
        val topAxisWidth = getAxisThickness(config.horizontalAxisConfig, horizontalAxisLabelConfig)

        // A Primary vertical axis sits on the left and a Secondary one on the right. A Primary
        // horizontal axis sits at the bottom and a Secondary one at the top. Example: on a 400x300
        // canvas with a Primary vertical band 40 wide, a Primary horizontal band 20 high and no
        // title, the result is (40, 0, 400, 280).
        val left = (if (config.verticalAxisConfig?.position == Graph.AxisConfig.Position.Primary) leftAxisWidth else 0F)
        val top = (if (config.horizontalAxisConfig?.position == Graph.AxisConfig.Position.Secondary) topAxisWidth else 0F) +
                getGraphTopPadding(config.verticalAxisConfig)
        val right = canvas.width - (if (config.verticalAxisConfig?.position == Graph.AxisConfig.Position.Secondary) leftAxisWidth else 0F)
        val bottom = canvas.height - (if (config.horizontalAxisConfig?.position == Graph.AxisConfig.Position.Primary) topAxisWidth else 0F)

        return RectF(left, top, right, bottom)
    }

    /**
     * Computes the graph's inner bounding rectangle.
     */
    private fun getInnerGraphRect(config: Graph.Config, outerRect: RectF): RectF {
        // Uses the largest dot stroke from either the config's dotPaint or any per-point dotPaint;
        // the ?: 0F fallbacks cover empty data sets. Bar configs get no inset.
        val dotLineWidth = if (config.dataSetConfig is Graph.LineConfig) {
            val widthFromDotConfig = (config.dataSetConfig as Graph.LineConfig).dotPaint?.strokeWidth ?: 0F
            val widthFromDataPoint = config.dataSets.map { dataSet -> dataSet.dataPoints.map { dataPoint -> dataPoint.dotPaint?.strokeWidth ?: 0F }.max() ?: 0F }.max() ?: 0F
            max(widthFromDotConfig, widthFromDataPoint)
        } else {
            0F
        }
        val inset = dotLineWidth / 2F
        // Example: outer (40, 0, 400, 280) with a widest stroke of 12 gives an inset of 6 and an
        // inner rect of (46, 6, 394, 274).
        return RectF(outerRect.left + inset, outerRect.top + inset, outerRect.right - inset, outerRect.bottom - inset)
    }

    /**
     * Draws the specified axis on the given canvas.
     */
    private fun drawAxisAndGuides(
        canvas: Canvas,
        axisConfig: Graph.AxisConfig?,
        labelConfig: DrawUtil.AxisLabelConfig,
        dataSet: Graph.DataSet
    ) {
        if (axisConfig == null) return

        val values = labelConfig.values
        val axisThickness = getAxisThickness(axisConfig, labelConfig)

        when (axisConfig.type) {

            Graph.AxisConfig.Type.Horizontal -> {
                val y = when (axisConfig.position) {
                    // Centres the labels vertically in the axis band, below outerGraphRect for
                    // Primary and above it for Secondary.
                    Graph.AxisConfig.Position.Primary -> outerGraphRect.bottom + axisThickness / 2F
                    Graph.AxisConfig.Position.Secondary -> outerGraphRect.top - axisThickness / 2F
                }
                val lastIndex = values.lastIndex
                values.forEachIndexed { index, value ->
                    val x = innerGraphRect.left + (innerGraphRect.width() * ((index + 0.5F) / (lastIndex + 1)))
                    DrawUtil.drawTextCenteredAtXY(
                        canvas,
                        x,
                        y,
                        formatLabel(axisConfig, labelConfig, value),
                        axisConfig.labelPaint
                    )
                    // Both positions draw the same segment across the full inner height; only the
                    // start and end points differ.
                    if (axisConfig.drawGuides) {
                        when (axisConfig.position) {
                            Graph.AxisConfig.Position.Primary
                                -> drawGuide(canvas, x, innerGraphRect.bottom, x, innerGraphRect.top, DrawUtil.defaultGuidePaint)
                            Graph.AxisConfig.Position.Secondary
                                -> drawGuide(canvas, x, innerGraphRect.top, x, innerGraphRect.bottom, DrawUtil.defaultGuidePaint)
                        }
                    }
                }
            }

            Graph.AxisConfig.Type.Vertical -> {
                val x = when (axisConfig.position) {
                    // Labels are anchored at the plot edge, right-aligned for Primary and
                    // left-aligned for Secondary, so the text runs into the axis band.
                    Graph.AxisConfig.Position.Primary -> outerGraphRect.left
                    Graph.AxisConfig.Position.Secondary -> outerGraphRect.right
                }
                // Labels and guides map through the same range as the plotted data, so each guide
                // lines up with its value.
                val range = dataSet.getValueRange(values)
                values.forEach { value ->
                    val y = DrawUtil.valueToYValue(value, range, innerGraphRect)
                    when (axisConfig.position) {
                        Graph.AxisConfig.Position.Primary -> DrawUtil.drawTextRightAlignedVerticallyCentered(canvas, x, y, formatLabel(axisConfig, labelConfig, value), axisConfig.labelPaint)
                        Graph.AxisConfig.Position.Secondary -> DrawUtil.drawTextLeftAlignedVerticallyCentered(canvas, x, y, formatLabel(axisConfig, labelConfig, value), axisConfig.labelPaint)
                    }
                    if (axisConfig.drawGuides) {
                        when (axisConfig.position) {
                            Graph.AxisConfig.Position.Primary
                                -> drawGuide(canvas, innerGraphRect.left, y, innerGraphRect.right, y, DrawUtil.defaultGuidePaint)
                            Graph.AxisConfig.Position.Secondary
                                -> drawGuide(canvas, innerGraphRect.right, y, innerGraphRect.left, y, DrawUtil.defaultGuidePaint)
                        }
                    }
                }

                if (axisConfig.title.isNotNullOrEmpty()) {
                    // The top padding is twice the title's text height, so this centres the title
                    // one title-height above the plot.
                    val titleY = outerGraphRect.top - getGraphTopPadding(axisConfig) / 2F
                    when (axisConfig.position) {
                        Graph.AxisConfig.Position.Primary -> DrawUtil.drawTextRightAlignedVerticallyCentered(canvas, x, titleY, axisConfig.title ?: "", axisConfig.titlePaint)
                        Graph.AxisConfig.Position.Secondary -> DrawUtil.drawTextLeftAlignedVerticallyCentered(canvas, x, titleY, axisConfig.title ?: "", axisConfig.titlePaint)
                    }
                }
            }
        }
    }

    private fun getGraphTopPadding(verticalAxis: Graph.AxisConfig?): Float {
        // Padding is reserved only when a title is present, at twice the title paint's text
        // height; a null axis gets no padding.
        return if (verticalAxis?.title.isNotNullOrEmpty()) (verticalAxis?.titlePaint?.height() ?: 0F) * 2F else 0F
    }

    private fun formatLabel(axisConfig: Graph.AxisConfig, labelConfig: DrawUtil.AxisLabelConfig, value: Float): String {
        // A custom formatter takes precedence. Otherwise numDecimals sets the digits, so 2 turns
        // 3.14159 into "3.14", using the default locale's decimal separator.
        return if (axisConfig.labelFormatter != null) {
            axisConfig.labelFormatter!!.invoke(value)
        } else {
            "%.${labelConfig.numDecimals}f".format(value)
        }
    }

    /**
     * Computes the thickness for the given axis.
     * The thickness will be the height for horizontal axis and the width for vertical axis.
     */
    private fun getAxisThickness(axisConfig: Graph.AxisConfig?, labelConfig: DrawUtil.AxisLabelConfig): Float {
        // A missing axis reserves no band.
        if (axisConfig == null) return 0F
        return when (axisConfig.type) {
            Graph.AxisConfig.Type.Horizontal -> {
                // A horizontal band is as tall as the taller of the title and label text.
                val titleHeight = axisConfig.titlePaint.height()
                val labelHeight = axisConfig.labelPaint.height()
                max(titleHeight, labelHeight)
            }
            Graph.AxisConfig.Type.Vertical -> {
                // A vertical band is as wide as the widest of the title and the formatted labels.
                // The labels are measured with the same formatting used to draw them, so the text
                // fits.
                val titleWidth = axisConfig.titlePaint.measureText(axisConfig.title ?: "")
                val maxLabelWidth = labelConfig.values.map { value ->
                        axisConfig.labelPaint.measureText(formatLabel(axisConfig, labelConfig, value))
                    }.max() ?: 0F
                max(titleWidth, maxLabelWidth)
            }
        }
    }

    /**
     * Draws a guide line on the canvas.
     */
    private fun drawGuide(canvas: Canvas, x1: Float, y1: Float, x2: Float, y2: Float, paint: Paint) {
        val path = Path()
        path.moveTo(x1, y1)
        path.lineTo(x2, y2)
        canvas.drawPath(path, paint)
    }

    private fun drawLinesFromConfig(lineConfig: Graph.LineConfig, dataSets: List<Graph.DataSet>, verticalAxisLabelConfig: DrawUtil.AxisLabelConfig, canvas: Canvas) {
        // Drawing runs in reverse so the first data set is painted last and ends up on top.
        for (dataSet in dataSets.reversed()) {
            if (dataSet.enabled) {
                // firstPointF is the first non-null point and pointFLast the latest non-null
                // point; both are used to close the fill along the bottom.
                var firstPointF: PointF? = null
                // Point preceding the current one in the list, if any
                var pointFFirst: PointF? = null
                var pointFLast: PointF? = null
                val lastPointToXAxisPath = Path()
                val linePath = Path()
                // A null entry means that position has no point, and it breaks the line.
                val pointFs = DrawUtil.dataSetToPointFs(dataSet, verticalAxisLabelConfig, innerGraphRect)
                pointFs.forEachIndexed { index, pointF ->
                    if (firstPointF == null && pointF != null) {
                        firstPointF = pointF
                    }

                    pointFFirst = if (index > 0) {
                        pointFs[index - 1]
                    } else {
                        null
                    }

                    // With a previous point present, the current point extends both paths; a
                    // missing current point drops the fill down to the baseline under the previous
                    // point. After a gap, the next point starts new subpaths from the baseline.
                    if (pointFFirst != null) {
                        if (pointF != null) {
                            lastPointToXAxisPath.lineTo(pointF.x, pointF.y)
                            linePath.lineTo(pointF.x, pointF.y)
                        } else {
                            lastPointToXAxisPath.lineTo(pointFFirst!!.x, innerGraphRect.bottom)
                        }
                    } else if (pointF != null) {
                        lastPointToXAxisPath.moveTo(pointF.x, innerGraphRect.bottom)
                        lastPointToXAxisPath.lineTo(pointF.x, pointF.y)
                        linePath.moveTo(pointF.x, pointF.y)
                    }
                    if (pointF != null) {
                        pointFLast = pointF
                    }
                }
                // Closes the fill along the bottom edge back under the first point, so the area
                // under the line is filled.
                if (firstPointF != null && pointFLast != null) {
                    lastPointToXAxisPath.lineTo(pointFLast!!.x, innerGraphRect.bottom)
                    lastPointToXAxisPath.lineTo(firstPointF!!.x, innerGraphRect.bottom)
                    lastPointToXAxisPath.close()
                }

                // The fill is drawn before the line, so the line stays visible on top of it.
                if (lineConfig.fillPaint != null) canvas.drawPath(lastPointToXAxisPath, lineConfig.fillPaint!!)

                // -- Create and draw line
                val linePaint = Paint(lineConfig.linePaint)
                // Colours a copy of the paint, so the shared lineConfig.linePaint is never
                // recoloured per data set.
                linePaint.color = ColorUtil.getColor(dataSet.colorID)
                canvas.drawPath(linePath, linePaint)

                // -- Draw dots
                pointFs.forEachIndexed { index, pointF2 ->
                    val selectedDotPaint = dataSet.dataPoints[index].dotPaint ?: lineConfig.dotPaint
                    if (selectedDotPaint != null && pointF2 != null) {
                        canvas.drawPoint(pointF2.x, pointF2.y, selectedDotPaint)
                    }
                }
            }
        }
    }

    private fun drawBarsFromConfig(barConfig: Graph.BarConfig, dataSets: List<Graph.DataSet>, verticalAxisLabelConfig: DrawUtil.AxisLabelConfig, canvas: Canvas) {
        // Converts the corner radius from dp to pixels.
        val cornerRadius = barConfig.cornerRadiusDP * DrawUtil.scaleFactor
        for (dataSet in dataSets) {
            if (dataSet.enabled) {
                // Null values are drawn as zero-height bars measured from the range's baseline.
                val values = dataSet.dataPoints.map { dataPoint -> dataPoint.value?.toFloat() ?: 0F }
                val rectFs = DrawUtil.valuesToRectFs(values, innerGraphRect, barConfig.percentWidth)
                // Bar tops take the vertical axis's range, as its labels and guides do.
                val range = dataSet.getValueRange(verticalAxisLabelConfig.values)
                for ((index, rectF) in rectFs.withIndex()) {
                    // valuesToRectFs sets each bar's horizontal slot; only the top is replaced
                    // here, by the value's y position.
                    rectF.top = DrawUtil.valueToYValue(values[index], range, innerGraphRect)
                    // -- Create fill paint
                    val fillPaint = Paint(barConfig.barPaint)
                    fillPaint.color = ColorUtil.getColor(dataSet.colorID)

                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint)
                }
            }
        }
    }
}
