/*
 * Builds a bare bar chart for the left side of a grid insight. setupLeftView creates the chart,
 * setupChart removes labels, axis lines and grid lines over a transparent background, and setData
 * draws one bar per total. The totals, colours and context are held by BaseGridInsight, whose
 * buildView calls setupLeftView and places the returned chart.
 */
package com.lordeza.pioneer.insights.reusable

import android.content.Context
import android.view.View
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.lordeza.chart.bar.LordezaBarChart
import com.lordeza.chart.bar.LordezaBarDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.setYAxisMinMaxFormatter
import com.lordeza.pioneer.util.ColorUtil

class BarChartGridInsight(totals: List<Int>,
                          totalsColorInts: List<Int>,
                          gridItems: List<TitleDescIconItem>,
                          title: String,
                          context: Context) : BaseGridInsight(totals, totalsColorInts, gridItems, title, context) {
    override fun setupLeftView(): View {
        val chart = LordezaBarChart(context)
        // Setup runs before setData so the axis settings are already in place when setData redraws
        // the chart.
        setupChart(chart)
        setData(chart)
        return chart
    }

    fun setupChart(chart: LordezaBarChart) {
        chart.setYAxisMinMaxFormatter(0f)
        // Every axis setting below runs after baseSetup, so it overrides any value baseSetup gives
        // the same property.
        chart.baseSetup(YAxis.AxisDependency.LEFT)
        chart.setDrawValueAboveBar(false)
        chart.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        chart.xAxis.yOffset = 0f
        chart.axisLeft.spaceTop = 0f
        chart.xAxis.granularity = 1f
        chart.xAxis.setDrawLabels(false)
        chart.xAxis.setDrawAxisLine(false)
        chart.axisLeft.setDrawLabels(false)
        chart.axisLeft.setDrawAxisLine(false)
        chart.axisLeft.setDrawGridLines(false)
        chart.extraTopOffset = 0f
        // Dividing the pixel offset by screen density gives a dp value, the unit minOffset takes;
        // for example 8 px at density 2 gives 4.
        chart.minOffset = App.instance.resources.getDimensionPixelOffset(R.dimen.margin_quarter).toFloat() /
                App.instance.resources.displayMetrics.density
        chart.xAxis.isEnabled = false
    }

    private fun setData(chart: LordezaBarChart) {
        // Bars are placed at x = 1, 2, 3, ...
        val values = totals.mapIndexed { index, total ->
            BarEntry((index + 1).toFloat(), total.toFloat())
        }
        val set = LordezaBarDataSet(values, "")
        set.setDrawIcons(false)
        set.setDrawValues(false)
        set.isHighlightEnabled = false
        set.axisDependency = YAxis.AxisDependency.LEFT
        // Colours are chosen by bar index and cycle when bars outnumber them, so the appended
        // tertiary colour is used only by a bar beyond the given colours.
        set.colors = totalsColorInts + ColorUtil.getColor(R.color.colorTextTertiary)
        val data = BarData(arrayListOf<IBarDataSet>(set))
        // Bars sit one unit apart, so a width of 0.8 leaves a 0.2 gap between neighbours.
        data.barWidth = 0.8f
        chart.data = data
        chart.invalidate()
    }
}
