/*
 * Draws the critical power history line chart off screen and returns it as a Bitmap. The chart
 * view is created from the given context but never attached to a window. After the two setup calls
 * and the axis styling, it must be measured and laid out by hand at a fixed 220 by 200 dp before
 * its bitmap is read. Critical power and body weight come from shared global state.
 */
package com.lordeza.pioneer.widget.criticalpower

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.model.CriticalPowerHistoricalPoint
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.summary.criticalpower.setupCPChartWithData
import com.lordeza.pioneer.summary.criticalpower.setupCpHistoryChart
import com.lordeza.pioneer.util.GlobalVar

fun getHistoryChartBitmap(context: Context, cpHistoryPoints : List<CriticalPowerHistoricalPoint> ,numPreviousMonthsDisplayed: Long): Bitmap {
    val historyChart = LordezaLineChart(context)
    historyChart.setupCpHistoryChart(12L, false)
    // A missing critical power or weight falls back to 1f, so the setup call always gets a
    // non-null value.
    historyChart.setupCPChartWithData(
        cpHistoryPoints,
        numPreviousMonthsDisplayed,
        GlobalVar.cp ?: 1f,
        User.weightInKg ?: 1f
    )
    historyChart.axisRight.textSize = 10f
    if (historyChart.axisRight is LordezaChartYAxis) {
        (historyChart.axisRight as LordezaChartYAxis).axisTitleTextSize = 8f
    }
    if (historyChart.axisRight is LordezaChartYAxis) {
        (historyChart.axisRight as LordezaChartYAxis).axisTitleTextSize = 8f
    }
    historyChart.axisRight.xOffset = 1f
    historyChart.axisRight.yOffset = 0f
    historyChart.axisLeft.xOffset = 0f
    historyChart.axisLeft.yOffset = 0f
    historyChart.axisLeft.isEnabled = false
    historyChart.axisLeft.spaceBottom = 0f
    historyChart.axisRight.spaceBottom = 0f
    historyChart.xAxis.textSize = 10f
    historyChart.xAxis.textSize = 10f
    historyChart.xAxis.xOffset = 0f
    historyChart.xAxis.yOffset = 1f

    historyChart.setPadding(0,0,0,0)

    historyChart.setBackgroundResource(R.color.colorBackground)

    // Without this measure and layout pass, the detached view keeps a zero size and has nothing to
    // draw.
    historyChart.measure(
        View.MeasureSpec.makeMeasureSpec(getDpToPx(220), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(getDpToPx(200), View.MeasureSpec.EXACTLY)
    )
    historyChart.layout(0, 0, historyChart.measuredWidth, historyChart.measuredHeight)

    return historyChart.chartBitmap
}
