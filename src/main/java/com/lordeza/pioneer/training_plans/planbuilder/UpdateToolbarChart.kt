/*
 * Configures the toolbar bar chart from a pair of bar data and optional grouped label lines.
 * Grouped labels get colors, the selected phase, a typeface and blank texts, and that x axis is
 * disabled. The chart is made non-interactive, its left axis scaled from zero to the data's
 * maximum, offsets and padding zeroed, and then redrawn with highlights cleared.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

internal suspend fun PlanBuilderFragment.updateToolbarChart(item: Pair<BarData, FloatArray?>) {
    with(fragmentPlanBuilderBinding.lordezaToolbarChart) {
        // Grouped label settings apply only to a LordezaChartXAxis; any other axis type is left as
        // it is.
        when (val xAxisToTweak = xAxis) {
            is LordezaChartXAxis -> {

                with(xAxisToTweak) {
                    groupedLabelLines = item.second
                    groupedLabelUnselectedColor =
                            ColorUtil.getColor(R.color.colorTextTertiary)
                    groupedLabelSelectedColor =
                            ColorUtil.getColor(R.color.colorText)
                    groupedLabelSelected = viewModel.selectedPhaseLiveData.value
                    groupedLabelTextTypeface = DrawUtil.trimRegular

                    // One empty label per grouped line keeps both lists the same size while
                    // showing no text; null lines leave the texts null.
                    groupedLabelsText = item.second?.map {
                        ""
                    }?.toMutableList()

                    isEnabled = false
                }
            }
        }

        isHighlightPerTapEnabled = false
        isHighlightPerDragEnabled = false
        isClickable = false

        axisLeft.axisMinimum = 0f
        // The top equals the data's maximum, and spaceTop is later zeroed, so the tallest bar
        // reaches the top with no headroom.
        axisLeft.axisMaximum = item.first.yMax
        data = item.first

        baseSetup(YAxis.AxisDependency.LEFT)
        extraTopOffset = 0f
        setDrawValueAboveBar(false)
        axisLeft.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        axisLeft.spaceBottom = 0f
        axisLeft.spaceTop = 0f
        axisLeft.xOffset = 0f
        axisLeft.yOffset = 0f
        axisLeft.isEnabled = false
        // Only the bottom gets an extra offset of 10, leaving room beneath the bars.
        setExtraOffsets(0f, 0f, 0f, 10f)
        fragmentPlanBuilderBinding.lordezaToolbarChart.setPadding(0, 0, 0, 0)


        axisRight.position = YAxis.YAxisLabelPosition.INSIDE_CHART
        axisRight.yOffset = 0f
        axisRight.xOffset = 0f
        axisRight.spaceBottom = 0f
        axisRight.spaceTop = 0f

        axisLeft.isEnabled = false
        setDrawValueAboveBar(false)
        setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))

        isDragEnabledOnlyAfterLongTap = true

        xAxis.yOffset = 0f

        // Clears any earlier highlight, then recomputes from the new data and redraws.
        highlightValues(null)
        notifyDataSetChanged()
        invalidate()
    }
}
