/*
 * Shows critical-power history as a line chart inside a list item, with one colored line per CP
 * mode, in W/kg over recent months. setupWith fills the title and label chips, then calls
 * setupChart for axes and marker before drawCPGraph, which passes the points to the chart
 * extension that builds the data. That extension turns each point into an entry and splits the
 * series wherever the mode changes, using flat separation segments. It also draws resets as dashed
 * x-axis limit lines and adds a dashed projection from the current mode's latest point to the
 * current CP. The points passed in are mutated, because their break flag and vertical line color
 * are set while the chart is built.
 */
package com.lordeza.pioneer.summary.criticalpower

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.google.android.flexbox.FlexboxLayout
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.line.ILordezaLineDataSet
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.chart.marker.LordezaHistoryCpMarker
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.atLastDayTimeOfMonth
import com.lordeza.pioneer.extensions.getRelativeMonthTimeFrom
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.setYAxisMinMaxFromLabelsToDisplay
import com.lordeza.pioneer.insights.power.DatasetLabel
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.model.CriticalPowerHistoricalPointCPType
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlin.math.roundToInt
import org.threeten.bp.LocalDateTime
import org.threeten.bp.YearMonth

/**
 * The click callback is attached to the title's end icon on every bind, and the labels become
 * colored chips above the chart.
 */
data class CriticalHistoryItem(
    val context: Context,
    val cpHistoryPoints: List<CriticalPowerHistoricalPoint>? = null,
    val numPreviousMonthsDisplayed: Long = 12L,
    val cp: Float,
    val weight: Float,
    val historyItemTitle: CharSequence,
    val datasetLabels: List<DatasetLabel>? = null,
    val onHistoryFilterClicked: (() -> Unit)? = null,
) : DefaultAdapterItem(R.layout.item_critical_history) {

    /**
     * Set by setupWith and read by setupChart and drawCPGraph, so those must run only after
     * binding, or the lateinit access throws.
     */
    private lateinit var itemView: View

    /**
     * Only the month span, points, cp and weight are compared, so an item that differs only in
     * title, labels or callback counts as unchanged.
     */
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is CriticalHistoryItem &&
                oldItem.numPreviousMonthsDisplayed == numPreviousMonthsDisplayed &&
                oldItem.cpHistoryPoints == cpHistoryPoints &&
                oldItem.cp == cp &&
                oldItem.weight == weight
    }

    /**
     * Any two history items match, so a new history item is always paired with the old one rather
     * than treated as a different row.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is CriticalHistoryItem
    }

    override fun setupWith(itemView: View) {
        this.itemView = itemView
        itemView.findViewById<HorizontalTitleDescriptionView>(R.id.chartTitle)?.apply {
            setEndIcon(DrawUtil.getDrawable(R.drawable.ic_edit_graph))
            titleString = historyItemTitle
            setOnEndIconClickedListener(onHistoryFilterClicked)
        }
        itemView.findViewById<FlexboxLayout>(R.id.labels)?.apply {
            // Cleared first so a reused view does not keep chips from an earlier bind.
            removeAllViews()
            datasetLabels.orEmpty().forEach {
                addView(getLabelViewFor(it))
            }
        }
        // Axes are configured before data is set, and both steps use the same month span, so entry
        // x values line up with the month labels.
        setupChart()
        drawCPGraph(cpHistoryPoints.orEmpty())
    }

    private fun setupChart() {
        itemView.findViewById<LordezaLineChart>(R.id.graphView)?.run {
            setupCpHistoryChartNewDesign(numPreviousMonthsDisplayed)
        }
    }

    private fun drawCPGraph(cpHistoryPoints: List<CriticalPowerHistoricalPoint>) {
        itemView.findViewById<LordezaLineChart>(R.id.graphView)?.setupCPChartWithDataForNewDesign(
            cpHistoryPoints = cpHistoryPoints,
            numPreviousMonthsDisplayed = numPreviousMonthsDisplayed,
            cp = cp,
            weight = weight,
        )
    }

    /**
     * Builds a caption chip: a left circle drawable tinted with the label's color, followed by the
     * label title.
     */
    private fun getLabelViewFor(label: DatasetLabel): View {
        with(AppCompatTextView(context)) {
            val margin = App.instance.resources.getDimensionPixelSize(R.dimen.margin_half)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle_label,0,0,0)
            compoundDrawablePadding = margin
            setTextColor(ColorUtil.getColor(R.color.colorText))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                App.instance.resources.getDimensionPixelSize(R.dimen.text_caption2).toFloat()
            )
            setPadding(DrawUtil.marginHalf, 0, 0, DrawUtil.marginNormal)
            text = label.title
            TextViewCompat.setCompoundDrawableTintList(
                this,
                ColorStateList.valueOf(ColorUtil.getColor(label.colorRes))
            )
            return this
        }
    }
}

/**
 * Builds and sets the complete chart data. x is a month position measured from the chart start,
 * and y is each point's critical power divided by its own weight; the cp and weight arguments only
 * place the end of the projection line.
 */
@Suppress("LongMethod", "LocalVariableName", "ComplexMethod")
fun LordezaLineChart.setupCPChartWithDataForNewDesign(
    cpHistoryPoints: List<CriticalPowerHistoricalPoint>,
    numPreviousMonthsDisplayed: Long,
    cp: Float,
    weight: Float
) {
    // Example: with 12 months shown, the start is the first day of the month eleven months back,
    // so the current month fills the last slot of the 0..12 axis.
    val START_OF_CHART_DATETIME =
        YearMonth.now().minusMonths(numPreviousMonthsDisplayed - 1).atDay(1).atStartOfDay()
    // One entry list per mode; a reset point goes into the list of whatever mode its type maps to.
    val colorModeToEntries: MutableMap<CPMode, MutableList<Entry>> = mutableMapOf(
        CPMode.MANUAL to mutableListOf(),
        CPMode.ESTIMATION to mutableListOf(),
        CPMode.AUTO to mutableListOf()
    )
    // Two-entry segments per mode that carry a line flat from a point to the time of the next
    // point when that point has another mode.
    val colorModeToSeparationEntries: MutableMap<CPMode, MutableList<Entry>> = mutableMapOf(
        CPMode.MANUAL to mutableListOf(),
        CPMode.ESTIMATION to mutableListOf(),
        CPMode.AUTO to mutableListOf()
    )
    val resetEntries = mutableListOf<Entry>()
    // Sorting is required because the loop compares each point with its neighbor in time.
    val cpHistories = cpHistoryPoints.sortedBy { it.timestamp }
    var prevPoint: CriticalPowerHistoricalPoint? = null
    for ((pointIndex, point) in cpHistories.withIndex()) {
        val isReset = point.cpType() == CriticalPowerHistoricalPointCPType.RESET
        val cpColorMode = point.cpType().getCpModeAssociated()
        val pointDateTime = DateUtil.timestampToLocalDateTime(point.timestamp)
        val nextPoint = cpHistories.getSafe(pointIndex + 1)
        var separationNeeded = false
        // If the prev point is at the end of a line, the higher of the two points gets its vertical line colored like the current mode
        if (prevPoint != null && prevPoint.breakLineDataPoint) {
            // On equal power the current point is the one colored.
            val higherPoint = if (prevPoint.criticalPower > point.criticalPower) prevPoint else point
            higherPoint.verticalLineToDatapointColorInt =
                ColorUtil.getColor(cpColorMode.colorRes)
        }
        // Example: 300 W at 75 kg gives y = 4.0.
        val entry = Entry(
            pointDateTime.getRelativeMonthTimeFrom(START_OF_CHART_DATETIME),
            (point.criticalPower / point.weight).toFloat(),
            point
        )
        // A separation is needed only when the next point maps to a different mode; the last point
        // never gets one.
        if (nextPoint != null && nextPoint.cpType().getCpModeAssociated() != cpColorMode) separationNeeded =
            true
        if (separationNeeded) {
            // The segment starts at this point's x and y, and its data is a copy with empty runIDs
            // and no break flag, so the segment start is not itself a line end.
            val finalPoint = entry.copy()
            finalPoint.data = point.copy(
                runIDs = arrayListOf(),
                breakLineDataPoint = false
            )
            // The segment ends at the next point's x but keeps this point's y, giving a flat line
            // up to the mode change.
            val newOtherColorPointEntry = Entry(
                DateUtil.timestampToLocalDateTime(nextPoint!!.timestamp)
                    .getRelativeMonthTimeFrom(START_OF_CHART_DATETIME),
                finalPoint.y,
                point.copy(runIDs = arrayListOf(), breakLineDataPoint = true)
            )
            colorModeToSeparationEntries[cpColorMode]?.addAll(
                arrayListOf(finalPoint, newOtherColorPointEntry)
            )
        }
        if (isReset) {
            // Only the x of this copy is used later, to place a dashed limit line.
            resetEntries.add(entry.copy())
        }
        colorModeToEntries[cpColorMode]?.add(entry)

        if (separationNeeded) {
            // Flags the latest entry of every mode other than the next point's as a line end,
            // which lets the next iteration color the higher point's vertical line.
            for ((colorMode, entries) in colorModeToEntries) {
                if (colorMode != nextPoint?.cpType()?.getCpModeAssociated()) {
                    val finalPoint = entries.lastOrNull()
                    (finalPoint?.data as? CriticalPowerHistoricalPoint)?.breakLineDataPoint = true
                }
            }
        }
        prevPoint = point
    }

    // The current mode decides draw order and which series gets the projection; when it is null,
    // no data sets are added and no projection is drawn.
    val lordezaPreferences = GlobalVar.trainingBaseline.value
    val currentCpMode = lordezaPreferences?.cpMode
    val allEntries = mutableListOf<ILordezaLineDataSet>()

    val colorModeToEntriesDataSet: Map<CPMode, LordezaLineDataSet> =
        colorModeToEntries.map { (cpMode, entries) ->

            val sortedEntries = entries.sortedBy { it.x }
            // Keeps at most one entry before the chart start so the line enters from the left
            // edge. Example: x values -3, -1, 0.5 and 2 keep -1, 0.5 and 2; with no negative x,
            // every entry is kept.
            val newStartAuxiliaryEntry = sortedEntries.lastOrNull { it.x < 0 }
            val lastEntries = sortedEntries.filter { it.x >= (newStartAuxiliaryEntry?.x ?: 0f) }

            val dataSet = LordezaLineDataSet(lastEntries, "").apply {
                setupCpHistoryDataSet(this@setupCPChartWithDataForNewDesign, cpMode.colorRes)
                setIsDrawVerticalLineBelowDataPointsEnabled(true)
            }

            cpMode to dataSet
        }.toMap()
    val colorModeToSeparationsEntries = colorModeToSeparationEntries.map { (cpMode, entries) ->
        val sortedEntries = entries.sortedBy { it.x }
        // Same trimming as the main series, so segments that start before the chart keep their
        // left end.
        val newStartAuxiliaryEntry = sortedEntries.lastOrNull { it.x < 0 }
        val lastEntries = sortedEntries.filter { it.x >= (newStartAuxiliaryEntry?.x ?: 0f) }

        val dataSet = LordezaLineDataSet(lastEntries, "").apply {
            setupCpHistoryDataSet(this@setupCPChartWithDataForNewDesign, cpMode.colorRes)
            // Circles and highlighting are off, so only the connecting lines show and touches do
            // not select these entries.
            setDrawCircles(false)
            setIsDrawVerticalLineBelowDataPointsEnabled(true)
            isHighlightEnabled = false
        }

        cpMode to dataSet
    }.toMap()

    // Separation lines are drawn first so they stay behind the colored data lines,
    // and the current mode is drawn last
    when (currentCpMode) {
        CPMode.AUTO -> {
            allEntries.addAll(
                listOfNotNull(
                    colorModeToSeparationsEntries[CPMode.MANUAL],
                    colorModeToSeparationsEntries[CPMode.ESTIMATION],
                    colorModeToSeparationsEntries[CPMode.AUTO],
                    colorModeToEntriesDataSet[CPMode.MANUAL],
                    colorModeToEntriesDataSet[CPMode.ESTIMATION],
                    colorModeToEntriesDataSet[CPMode.AUTO]
                )
            )
        }
        CPMode.ESTIMATION -> {
            allEntries.addAll(
                listOfNotNull(
                    colorModeToSeparationsEntries[CPMode.MANUAL],
                    colorModeToSeparationsEntries[CPMode.AUTO],
                    colorModeToSeparationsEntries[CPMode.ESTIMATION],
                    colorModeToEntriesDataSet[CPMode.MANUAL],
                    colorModeToEntriesDataSet[CPMode.AUTO],
                    colorModeToEntriesDataSet[CPMode.ESTIMATION]
                )
            )
        }
        CPMode.MANUAL -> {
            allEntries.addAll(
                listOfNotNull(
                    colorModeToSeparationsEntries[CPMode.AUTO],
                    colorModeToSeparationsEntries[CPMode.ESTIMATION],
                    colorModeToSeparationsEntries[CPMode.MANUAL],
                    colorModeToEntriesDataSet[CPMode.AUTO],
                    colorModeToEntriesDataSet[CPMode.ESTIMATION],
                    colorModeToEntriesDataSet[CPMode.MANUAL]
                )
            )
        }

        null -> doNothing() // No predefined mode, do nothing
    }

    // Dashed projection line from the latest point of the current CP mode to the current CP
    val estimatedPoint =
        colorModeToEntries[currentCpMode]?.maxByOrNull { it.x }
    // Needs at least one entry of the current mode; the start entry is the same object that mode's
    // own data set uses.
    if (estimatedPoint != null) {
        val now = LocalDateTime.now()
        // The projection ends at the last day of the current month, at the right side of the axis.
        val projectionXOnChart =
            now.atLastDayTimeOfMonth.getRelativeMonthTimeFrom(START_OF_CHART_DATETIME)
        val entries = arrayListOf(
            estimatedPoint,
            Entry(projectionXOnChart, cp / weight)
        )
        val dataSet = LordezaLineDataSet(
            entries, ""
        ).apply {
            setupCpHistoryDataSet(this@setupCPChartWithDataForNewDesign, currentCpMode?.colorRes)
            setIsDrawVerticalLineBelowDataPointsEnabled(true)
            // Dash and gap lengths are given in dp, so the pattern looks the same across screen
            // densities.
            enableDashedLine(dpToPx(2f), dpToPx(8f), 0f)
            setDrawCircles(false)
            isHighlightEnabled = false
            color = ColorUtil.getColor(currentCpMode?.colorRes ?: R.color.colorLordezaOrange)
            setCircleColor(ColorUtil.getColor(currentCpMode?.colorRes ?: R.color.colorLordezaOrange))
        }
        allEntries.add(dataSet)
    }
    (xAxis as? LordezaChartXAxis)?.apply {
        // Cleared on every call so reset lines from an earlier bind do not pile up.
        removeAllLimitLines()
        for (reset in resetEntries) {
            val resetLine = LimitLine(reset.x)
            resetLine.lineColor = ColorUtil.getColor(R.color.colorLordezaOrange)
            resetLine.enableDashedLine(dpToPx(4f), dpToPx(4f), 0f)
            addLimitLine(resetLine)
        }
        alwaysDrawLimitLines = true
    }
    val cpHistoryLineData =
        LordezaLineData(allEntries)

    // Example: yMin 3.4 and yMax 4.1 give a range of 0.7, so the axis is forced to 2..5 (rounded
    // values minus and plus one); wider ranges pass null and keep the label-based bounds.
    val shouldManuallySetAxisValuesBecauseTheyAreTooClose =
        cpHistoryLineData.yMax - cpHistoryLineData.yMin <= 1
    val customMin = if (shouldManuallySetAxisValuesBecauseTheyAreTooClose) {
        cpHistoryLineData.yMin.roundToInt() - 1f
    } else null
    val customMax = if (shouldManuallySetAxisValuesBecauseTheyAreTooClose) {
        cpHistoryLineData.yMax.roundToInt() + 1f
    } else null

    data = cpHistoryLineData
    setYAxisMinMaxFromLabelsToDisplay(overrideYMin = customMin, overrideYMax = customMax)

    // Both axes label values with one decimal place.
    axisLeft.valueFormatter = DefaultValueFormatter(1)
    axisRight.valueFormatter = DefaultValueFormatter(1)

    // Each data set, then the data object, then the chart are notified, so min and max are
    // recalculated before the redraw.
    for (dataSet in allEntries) {
        (dataSet as? LordezaLineDataSet)?.notifyDataSetChanged()
    }
    (data as LordezaLineData).notifyDataChanged()
    notifyDataSetChanged()
    invalidate()
}

/**
 * Sets up axes, marker and background independently of the data, so it must run before the data is
 * set for the axis range to match the entries.
 */
fun LordezaLineChart.setupCpHistoryChartNewDesign(
    numPreviousMonthsDisplayed: Long,
    addMarker: Boolean = true
) {
    baseSetup(YAxis.AxisDependency.LEFT, setupGridLinesColor = ColorUtil.getColor(R.color.colorBackgroundTertiary))
    axisRight.setSpaceBottom(0f)
    axisLeft.setSpaceBottom(0f)
    xAxis.apply {
        // One label per month, centered between grid lines, over an axis from 0 to the month count
        // in whole-month steps.
        labelCount = numPreviousMonthsDisplayed.toInt()
        valueFormatter = PreviousMonthsSingleLineFormatter(numPreviousMonthsDisplayed)
        setCenterAxisLabels(true)
        axisMaximum = numPreviousMonthsDisplayed.toFloat()
        axisMinimum = 0f
        granularity = 1f
    }
    setDragEnabledOnlyAfterLongTap(true)
    // The marker is optional; when added, it is given this chart as its view before being
    // installed.
    if (addMarker) {
        val chartMarker = LordezaHistoryCpMarker(context)
        chartMarker.chartView = this
        marker = chartMarker
    }
    setBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))
    (axisLeft as? LordezaChartYAxis)?.axisTitle = context.getString(R.string.unit_power_per_kg)
}
