/*
 * Extension functions that give MPAndroidChart-based charts one shared look and set their Y
 * ranges. The chart-level baseSetup styles the chart and X axis, then passes one typeface and text
 * colour to YAxis.baseSetup for both Y axes. The range helpers write the same minimum, maximum,
 * formatter and label count to both Y axes so they stay in step. The bar-entry builders resolve
 * colours and return a styled LordezaBarDataSet bound to the left axis. toInnerChartSetup runs
 * baseSetup first and then clears the offsets and axes that baseSetup set.
 */
package com.lordeza.pioneer.extensions

import android.graphics.Color
import android.graphics.Typeface
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.Utils
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.axis.renderer.LordezaChartYAxisRenderer
import com.lordeza.chart.bar.LordezaBarDataSet
import com.lordeza.chart.base.LordezaBarLineChartBase
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.chart.util.getRawYValueOrNullFloat
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * Settings shared by all charts.
 */
fun LordezaBarLineChartBase<*>.baseSetup(axisDependency: YAxis.AxisDependency, showBottomAxis: Boolean = false,
                                       descriptionEnabled: Boolean = false, defaultYAxisMinAtZero: Boolean = true,
                                       setupGridLinesColor: Int = ColorUtil.getColor(R.color.colorBackgroundTertiary)) {
    // One regular typeface is loaded here and shared by the X axis and both Y axes; only the title
    // uses the medium weight.
    val typeface = ResourcesCompat.getFont(App.instance, R.font.trim_regular)
    titleTypeface = ResourcesCompat.getFont(App.instance, R.font.trim_medium)
    titleSize = 12f
    setDoubleTapToZoomEnabled(false)
    setPinchZoom(false)
    setScaleEnabled(false)
    val textColor = ColorUtil.getColor(R.color.colorTextSecondary)
    setBackgroundColor(ColorUtil.getColor(R.color.colorBackground))
    description.isEnabled = descriptionEnabled
    isVerticalScrollBarEnabled = false
    isDragYEnabled = false
    //legend setup
    legend.isEnabled = false

    setDrawGridBackground(false) //just grid lines on y axis

    xAxis.position = XAxis.XAxisPosition.BOTTOM
    xAxis.typeface = typeface
    xAxis.setDrawGridLines(false)
    xAxis.setDrawAxisLine(showBottomAxis)
    xAxis.typeface = typeface
    xAxis.textColor = textColor
    xAxis.axisLineColor = ColorUtil.getColor(R.color.colorBackgroundTertiary)
    xAxis.textSize = 12f
    xAxis.axisLineWidth = 1f
    xAxis.yOffset = 8f
    xAxis.gridColor = ColorUtil.getColor(R.color.colorBackgroundTertiary)

    // Both axes are styled, but only the one matching axisDependency is enabled, so the other is
    // hidden with the same look.
    axisLeft.baseSetup(axisDependency == YAxis.AxisDependency.LEFT, axisLabelMargin = 8f, axisTextColor = textColor,
            axisTextSize = 12f, defaultAxisMinAtZero = defaultYAxisMinAtZero,
            typeface = typeface, setupGridLinesColor = setupGridLinesColor)
    axisRight.baseSetup(axisDependency == YAxis.AxisDependency.RIGHT, axisLabelMargin = 8f, axisTextColor = textColor,
            axisTextSize = 12f, defaultAxisMinAtZero = defaultYAxisMinAtZero,
            typeface = typeface, setupGridLinesColor = setupGridLinesColor)
}

fun YAxis.baseSetup(isEnabled: Boolean, axisLabelMargin: Float, axisTextColor: Int, axisTextSize: Float,
                    defaultAxisMinAtZero: Boolean, typeface: Typeface?,
                    setupGridLinesColor: Int = ColorUtil.getColor(R.color.colorBackgroundTertiary)) {
    setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
    this.isEnabled = isEnabled
    axisLineColor = ColorUtil.getColor(android.R.color.transparent)
    this.typeface = typeface
    // Only LordezaChartYAxis has title properties; a plain YAxis skips this block.
    if (this is LordezaChartYAxis) {
        axisTitleTypeface = ResourcesCompat.getFont(App.instance, R.font.trim_medium)
        axisTitleColor = Color.WHITE
    }
    // With spaceTop at zero the axis ends exactly at its maximum, with no extra headroom above the
    // data.
    spaceTop = 0f
    this.textSize = axisTextSize
    this.textColor = axisTextColor
    // When false, axisMinimum is left untouched, whether that is an earlier explicit value or
    // automatic scaling.
    if (defaultAxisMinAtZero) {
        axisMinimum = 0f
    }
    setGridDashedLine(DrawUtil.getDashPathEffect())
    gridColor = setupGridLinesColor
    gridLineWidth = 1f
    setDrawAxisLine(false)
    // xOffset is the gap between the labels and the chart content, 8 when called from the
    // chart-level baseSetup.
    xOffset = axisLabelMargin
}

fun LordezaBarLineChartBase<*>.setYAxisMinMaxFormatter(min: Float? = null, max: Float? = null,
                                                     valueFormatter: ValueFormatter? = null,
                                                     labelCount: Int? = null) {
    // Both axes get identical values, even the disabled one, so whichever axis is shown is
    // consistent.
    axisLeft.setYaxisMinMax(min, max, valueFormatter, labelCount)
    axisRight.setYaxisMinMax(min, max, valueFormatter, labelCount)
}

/**
 * Sets the Y axis minimum and maximum from the labels the axis renderer would compute.
 *
 * Make sure to call this method AFTER the chart data has been set, as it reads the .data parameter of this chart
 * unless both overrides are given.
 */
fun LordezaBarLineChartBase<*>.setYAxisMinMaxFromLabelsToDisplay(
        preferredLabelsCount: Int = 6, isGranularityEnabled: Boolean = false, isAxisInverted: Boolean = false,
        granularity: Float = 1f, isCenterAxisLabelsEnabled: Boolean = false, isForceLabelsEnabled: Boolean = false,
        overrideYMin: Float? = null, overrideYMax: Float? = null) {
    // Each end uses the data's yMin or yMax unless overridden; the cast throws if data is null or
    // not BarLineScatterCandleBubbleData.
    val axisMinMaxPair = LordezaChartYAxisRenderer.getEntryLabelsWithDecimals(
            min = overrideYMin ?: (data as BarLineScatterCandleBubbleData<*>).yMin,
            max = overrideYMax ?: (data as BarLineScatterCandleBubbleData<*>).yMax, preferredLabelsCount = preferredLabelsCount,
            isGranularityEnabled = isGranularityEnabled, isAxisInverted = isAxisInverted, granularity = granularity,
            isCenterAxisLabelsEnabled = isCenterAxisLabelsEnabled, isForceLabelsEnabled = isForceLabelsEnabled
    )
    // The axis runs from the first to the last computed label, for instance 0 to 50 if the labels
    // are 0, 10 … 50; an override wins only for its own end. An empty label list gives null, which
    // resets that end to automatic scaling. No formatter or label count is passed, so the defaults
    // DefaultValueFormatter(0) and 6 labels replace earlier ones, whatever preferredLabelsCount
    // was.
    axisLeft.setYaxisMinMax(
            min = if (overrideYMin == null) axisMinMaxPair.first.firstOrNull() else overrideYMin,
            max = if (overrideYMax == null) axisMinMaxPair.first.lastOrNull() else overrideYMax
    )
    axisRight.setYaxisMinMax(
            min = if (overrideYMin == null) axisMinMaxPair.first.firstOrNull() else overrideYMin,
            max = if (overrideYMax == null) axisMinMaxPair.first.lastOrNull() else overrideYMax
    )
}

/**
 * A null end is reset to automatic scaling, not left as it was. A null labelCount falls back to 6.
 * A null valueFormatter is passed through as given.
 */
fun YAxis.setYaxisMinMax(min: Float? = null, max: Float? = null, valueFormatter: ValueFormatter? = DefaultValueFormatter(0), labelCount: Int? = null) {
    if (min == null) {
        resetAxisMinimum()
    } else {
        axisMinimum = min
    }
    if (max == null) {
        resetAxisMaximum()
    } else {
        axisMaximum = max
    }
    this.setLabelCount(labelCount ?: 6)
    this.valueFormatter = valueFormatter
}

/**
 * Adds a limit line and raises the axis maximum to the limit when the limit is above the data maximum,
 * so that the line stays inside the drawn range.
 */
fun YAxis.addLimitLineFixMaxToFitIfNeeded(limit: Float, dataMax: Float, label: String? = null, lineTextColor: Int = Color.WHITE) {
    val limitLine = LimitLine(limit, label).apply {
        this.lineColor = lineTextColor
        this.textColor = lineTextColor
        this.lineWidth = 1f
        // The pixel dimensions are turned back into dp because the LimitLine setters take dp and
        // convert them to pixels themselves.
        this.textSize = Utils.convertPixelsToDp(App.instance.resources.getDimensionPixelSize(R.dimen.text_subhead).toFloat())
        this.xOffset = 0f
        this.yOffset = Utils.convertPixelsToDp(App.instance.resources.getDimensionPixelSize(R.dimen.margin_quarter).toFloat())
        this.labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP
    }
    addLimitLine(limitLine)
    // Only raises the maximum: limit 120 with dataMax 100 sets the maximum to 120, while limit 80
    // leaves the axis unchanged.
    if (limit > dataMax)
        axisMaximum = limit
}

/*
Lordeza Line Datasets functions start
 */
fun LordezaLineDataSet.getLordezaRawMaxOrNull() = values.maxOfOrNull { nextEntry: Entry? ->
    nextEntry?.getRawYValueOrNullFloat() ?: 0f
}

/**
 * Starts from null and treats both the accumulator and a missing raw value as Float.MAX_VALUE, so
 * missing values never lower the minimum. For raw values 5, missing, 3 the steps give 5, 5, 3. An
 * empty list returns null, but a list where every raw value is missing returns Float.MAX_VALUE.
 * The max counterpart instead maps missing values to 0.
 */
fun LordezaLineDataSet.getLordezaRawMinOrNull() = values.fold<Entry?, Float?>(null) { minValue: Float?, nextEntry: Entry? ->
    Math.min(minValue ?: Float.MAX_VALUE, nextEntry?.getRawYValueOrNullFloat() ?: Float.MAX_VALUE)
}

/**
 * Wraps the single colour resource in a list and delegates.
 */
fun List<BarEntry>.toTrainingPlanDataSet(@ColorRes barColor: Int, @ColorRes outlinedColor: Int? = null,
                                         barColorAlpha: Double? = null, outlineWidth: Float = 1f) =
        toTrainingPlanDataSet(arrayListOf(barColor), outlinedColor, barColorAlpha, outlineWidth)

/**
 * Colour resources become colour ints with the given alpha; a null alpha means 1.0, fully opaque.
 */
fun List<BarEntry>.toTrainingPlanDataSet(@ColorRes barColorRess: List<Int>, outlinedColor: Int? = null,
                                         barColorAlpha: Double? = null, outlineWidth: Float = 1f): LordezaBarDataSet {
    val barColorInts = barColorRess.map { ColorUtil.getColorWithAlphaFromRes(it, barColorAlpha ?: 1.0) }
    return this.toTrainingPlanDataSetWithColorInts(barColorInts, outlinedColor, outlineWidth)
}

/**
 * The label is empty and values are not drawn, so bars show only colour, outline and highlight.
 */
fun List<BarEntry>.toTrainingPlanDataSetWithColorInts(barColorInts: List<Int>, outlinedColor: Int? = null,
                                                      outlineWidth: Float = 1f): LordezaBarDataSet = LordezaBarDataSet(this, "").apply {
    colors = barColorInts
    setDrawIcons(false)

    setDrawValues(false)
    isHighlightEnabled = true
    // Alpha 0 makes the highlight overlay on the bar invisible, leaving the white dashed highlight
    // line.
    highLightAlpha = 0
    highlightLineWidth = 1f
    setHighLightLineColor(Color.WHITE)
    dashPathEffectHighlight = DrawUtil.getDashPathEffect()
    // outlinedColor is a colour resource; when it is null the colour falls back to white but the
    // width is 0, so no outline is drawn.
    barBorderColor = outlinedColor?.let { ColorUtil.getColor(it) } ?: ColorUtil.getColor(R.color.colorWhite)
    barBorderWidth = outlinedColor?.let { outlineWidth.dpToPx().toFloat() } ?: 0f
    // Bound to the left axis, matching charts set up with AxisDependency.LEFT.
    axisDependency = YAxis.AxisDependency.LEFT
}

/**
 * A donut with a transparent hole at half the radius, showing percentages but no labels, legend,
 * rotation or tap highlight.
 */
fun PieChart.toLordezaInsightSetup() {
    setUsePercentValues(true)
    description.isEnabled = false
    isRotationEnabled = false
    isDrawHoleEnabled = true
    setHoleColor(Color.TRANSPARENT)
    holeRadius = 50f
    setTransparentCircleAlpha(0)
    setDrawEntryLabels(false)
    setHighlightPerTapEnabled(false)
    legend.isEnabled = false
}

/**
 * Must run baseSetup first, since it enables an axis, sets 8 dp label margins and an opaque
 * background that the lines below undo.
 */
fun LordezaLineChart.toInnerChartSetup() {
    // Positional arguments: left axis, no bottom axis line, no description, and no zero minimum,
    // so the line spans only its data range.
    baseSetup(YAxis.AxisDependency.LEFT, false, false, false)
    axisLeft.isEnabled = false
    axisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
    axisLeft.spaceBottom = 0f
    axisLeft.spaceTop = 0f
    axisLeft.xOffset = 0f
    axisLeft.yOffset = 0f
    setExtraOffsets(0f, 0f, 0f, 0f)
    axisRight.isEnabled = false
    axisRight.xOffset = 0f
    axisRight.yOffset = 0f
    axisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
    axisRight.spaceBottom = 0f
    axisRight.spaceTop = 0f
    // A transparent background replaces baseSetup's opaque colour so the parent view shows
    // through.
    setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
    xAxis.isEnabled = false
    xAxis.spaceMax = 0f
    xAxis.spaceMin = 0f
    // Together with the zero extra offsets above, this lets the plotted content reach the view's
    // edges.
    minOffset = 0f
}
