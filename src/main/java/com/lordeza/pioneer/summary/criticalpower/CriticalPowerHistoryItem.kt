package com.lordeza.pioneer.summary.criticalpower

import android.graphics.Color
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.line.ILordezaFillFormatter
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.chart.line.ILordezaLineDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.chart.marker.LordezaHistoryCpMarker
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.setYAxisMinMaxFromLabelsToDisplay
import com.lordeza.pioneer.extensions.atLastDayTimeOfMonth
import com.lordeza.pioneer.extensions.getRelativeMonthTimeFrom
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.model.CriticalPowerHistoricalPointCPType
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import org.threeten.bp.LocalDateTime
import org.threeten.bp.YearMonth
import kotlin.math.roundToInt

/**
 * Setup Critical Power Graph with data
 *
 * @param cpHistoryPoints List<CriticalPowerHistoricalPoint> to display
 * @param numPreviousMonthsDisplayed Show only points of $numPreviousMonthsDisplayed months
 * @param cp current value of critical power
 * @param weight weight of runner
 */
fun LordezaLineChart.setupCPChartWithData(
    cpHistoryPoints: List<CriticalPowerHistoricalPoint>,
    numPreviousMonthsDisplayed: Long,
    cp: Float,
    weight: Float
) {
    // With numPreviousMonthsDisplayed = 3 in April 2021, this is 00:00 on 01/02/2021, which maps
    // to x = 0.
    val threeMonthsAgo = YearMonth.now()
        .minusMonths(numPreviousMonthsDisplayed - 1) // first displayed month: this_month - (numPreviousMonthsDisplayed - 1)
        .atDay(1) // day set as 1st day of Month (Ex: 28/04/2021 -> 01/04/2021)
        .atStartOfDay() // Ex 02/02/2021 --> 00:00 02/02/2021
    val manualEntries = mutableListOf<Entry>()

    // Keep manual resets in auto mode, and non-zero points matching the current CP mode
    val isAutoCpMode = App.prefs.getBoolean("user_cp_auto", false) || User.cpMode == CPMode.ESTIMATION
    val cpHistoryPointsFiltered = cpHistoryPoints.filter {
        val isManuallyUpdated = it.cpType() == CriticalPowerHistoricalPointCPType.RESET
        (isAutoCpMode && isManuallyUpdated) || (isAutoCpMode == it.isAutoCP && it.criticalPower != 0.0)
    }

    val cpHistoryPointEntries = mutableListOf<Entry>()
    cpHistoryPointsFiltered.forEach {
        val isManuallyUpdated = it.cpType() == CriticalPowerHistoricalPointCPType.RESET

        // '-1L' to have all dates at the 2nd month mark. Ex Start date 02/03/21 --> Start MonthsAgo 03/03/21 3 --> 1 = diff of 1M --> 01/04/21
        val dateInRelativeMonthsTime = DateUtil.timestampToLocalDateTime(it.timestamp).getRelativeMonthTimeFrom(threeMonthsAgo)
        // Plotted in W/kg, as in the axis title. A zero weight gives an infinite or NaN value.
        val calculatedCP = (it.criticalPower / it.weight).toFloat()
        val entry = Entry(dateInRelativeMonthsTime, calculatedCP, it)

        if (isManuallyUpdated) {
            // The copy gives the orange marker dataset its own Entry instance rather than sharing
            // the one in the history dataset.
            manualEntries.add(entry.copy())
        }
        cpHistoryPointEntries.add(entry)
    }

    // End of the current month, where the current CP value is plotted
    val lastMonthTimeForCv = LocalDateTime.now().atLastDayTimeOfMonth.getRelativeMonthTimeFrom(threeMonthsAgo)
    // Latest point before the window start (x < 0). Keeping it and everything after lets the line
    // enter from the left edge instead of starting at the first in-window point. With no such
    // point the filter keeps x >= 0.
    val actMaxEntry = cpHistoryPointEntries.sortedBy { entry -> entry.x }.findLast { it.x < 0f }
    val sortedCpEntriesToDisplay = cpHistoryPointEntries
        .sortedBy { entry -> entry.x }
        .filter { (it.x >= (actMaxEntry?.x ?: 0f)) }
    val cpHistoryDataSet = LordezaLineDataSet(sortedCpEntriesToDisplay, "")
    cpHistoryDataSet.setupCpHistoryDataSet(this)
    val sets = arrayListOf<ILordezaLineDataSet>(cpHistoryDataSet)
    val lastEntryPoint =
        cpHistoryPointEntries.maxByOrNull { entry -> entry.x } // this is to append correctly the last value
    if (lastEntryPoint != null) {
        // Dashed segment from the newest history point to the current cp / weight, plotted at the
        // end of the current month. It uses the newest point even if that point is before the
        // window.
        val lastEntryCP = arrayListOf(lastEntryPoint, Entry(lastMonthTimeForCv, cp / weight))
        val lastCurrentCpDataSet = LordezaLineDataSet(lastEntryCP, "")
        lastCurrentCpDataSet.setupCpHistoryDataSet(this)
        lastCurrentCpDataSet.enableDashedLine(2f.dpToPx(), 8f.dpToPx(), 0f)
        lastCurrentCpDataSet.setDrawCircles(false)
        lastCurrentCpDataSet.isHighlightEnabled = false
        sets.add(lastCurrentCpDataSet)

        (manualEntries + lastEntryPoint.copy()).forEach {
            val manualUpdateDataSet =
                LordezaLineDataSet(arrayListOf(it), "")
            manualUpdateDataSet.setupCpHistoryDataSet(this)
            manualUpdateDataSet.setCircleRadius(4f) // default is 3f
            manualUpdateDataSet.color = ColorUtil.getColor(R.color.colorLordezaOrange)
            manualUpdateDataSet.setCircleColor(ColorUtil.getColor(R.color.colorLordezaOrange))
            sets.add(manualUpdateDataSet)
        }
    }

    (xAxis as? LordezaChartXAxis)?.let { limitLinesXAxis ->
        limitLinesXAxis.removeAllLimitLines()
        // Only manual resets get a vertical marker line. The newest point does not.
        for (mark in manualEntries) {
            val limitLine = LimitLine(mark.x)
            limitLine.lineColor = ColorUtil.getColor(R.color.colorLordezaOrange)
            limitLine.enableDashedLine(4f.dpToPx(), 4f.dpToPx(), 0f)
            limitLinesXAxis.addLimitLine(limitLine)
        }
        limitLinesXAxis.alwaysDrawLimitLines = true
    }

    val data = LordezaLineData(sets)

    // Check for yMin/yMax within range, if yes adjust highest/lowest label
    val lowVariation = data.yMax - data.yMin <= 1f
    val yAxisMinValue: Float? = if (lowVariation) {
        data.yMin.roundToInt() - 1f
    } else {
        null
    }
    val yAxisMaxValue: Float? = if (lowVariation) {
        data.yMax.roundToInt() + 1f
    } else {
        null
    }
    this.data = data

    this.setYAxisMinMaxFromLabelsToDisplay(
        overrideYMin = yAxisMinValue,
        overrideYMax = yAxisMaxValue
    )

    this.axisLeft.valueFormatter = DefaultValueFormatter(1) // To show up to 1 decimal value
    this.axisRight.valueFormatter = DefaultValueFormatter(1)

    cpHistoryDataSet.notifyDataSetChanged()
    (this.data as LordezaLineData).notifyDataChanged()
    this.notifyDataSetChanged()
    this.invalidate()
}

/**
 * Extension function for LordezaLineDataSet to get consistent formatting everywhere
 *
 * @param graphView LordezaLineChart that this LordezaLineDataSet is plotted in
 * @param datasetColorRes Color resource of dataset, white line and colorBackgroundTertiary fill if null
 */
fun LordezaLineDataSet.setupCpHistoryDataSet(graphView: LordezaLineChart, datasetColorRes: Int? = null) {

    val dataSetColor = if (datasetColorRes != null) {
        ColorUtil.getColor(datasetColorRes)
    } else Color.WHITE

    this.axisDependency = YAxis.AxisDependency.LEFT
    this.setDrawValues(false)
    this.valueTextColor = dataSetColor
    this.setDrawIcons(false)
    this.color = dataSetColor
    this.setCircleColor(dataSetColor)
    this.lineWidth = 1.5f
    this.circleRadius = 3f
    this.setDrawCircleHole(false)

    this.setDrawFilled(true)

    this.highLightColor = dataSetColor
    this.highlightLineWidth = 1f
    this.setDrawHorizontalHighlightIndicator(false)
    this.dashPathEffectHighlight = DrawUtil.getDashPathEffect()

    // Fill always reaches the bottom of the left axis, whichever range was chosen, because every
    // dataset depends on the LEFT axis.
    this.setFillFormatter(ILordezaFillFormatter { _, _ ->
        graphView.axisLeft.axisMinimum
    })
    this.fillColor =
        datasetColorRes?.let { ColorUtil.getColor(it) } // default is R.color.colorBackgroundTertiary
            ?: ColorUtil.getColor(R.color.colorBackgroundTertiary)
    // Alpha is only set for a custom colour. The default fill keeps the dataset's own alpha.
    datasetColorRes?.let { this.fillAlpha = 20 }
}

/**
 * Critical Power History Line Graph common setup
 *
 * @param numPreviousMonthsDisplayed Max number of Months to display on the graph
 * @param addMarker true if to enable graph marker
 */
fun LordezaLineChart.setupCpHistoryChart(
    numPreviousMonthsDisplayed: Long,
    addMarker: Boolean = true
) {
    this.baseSetup(YAxis.AxisDependency.LEFT)
    this.axisRight.spaceBottom = 0f
    this.axisLeft.spaceBottom = 0f

    this.xAxis.labelCount = numPreviousMonthsDisplayed.toInt()
    this.xAxis.valueFormatter = PreviousMonthsSingleLineFormatter(numPreviousMonthsDisplayed)
    // With one label per month, centring puts each month name inside its span.
    this.xAxis.setCenterAxisLabels(true) // labels positioned between ticks
    // One x unit per month: 0 is the first displayed month and numPreviousMonthsDisplayed is the
    // end of the current month.
    this.xAxis.axisMaximum = numPreviousMonthsDisplayed.toFloat()
    this.xAxis.axisMinimum = 0f
    this.xAxis.granularity = 1f
    this.setDragEnabledOnlyAfterLongTap(true)
    if (addMarker) {
        val marker = LordezaHistoryCpMarker(this.context)
        marker.chartView = this // store a reference to the Graph
        this.marker = marker
    }

    this.setBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))

    (this.axisLeft as? LordezaChartYAxis)?.axisTitle = context.getString(R.string.unit_power_per_kg)
}
