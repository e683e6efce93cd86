/*
 * Builds a pie chart for the left side of a grid insight, with one slice per total. The shared
 * insight setup is applied before the data is set.
 */
package com.lordeza.pioneer.insights.reusable

import android.content.Context
import android.view.View
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.extensions.toLordezaInsightSetup
import com.lordeza.pioneer.util.ColorUtil

class PieChartGridInsight(totals: List<Int>,
                          totalsColorInts: List<Int>,
                          gridItems: List<TitleDescIconItem>,
                          title: String,
                          context: Context) : BaseGridInsight(totals, totalsColorInts, gridItems, title, context) {
    override fun setupLeftView(): View {
        val chart = PieChart(context)
        chart.toLordezaInsightSetup()
        setData(chart)
        return chart
    }

    private fun setData(chart: PieChart) {
        // Slice colours follow totals order from totalsColorInts and cycle when slices outnumber
        // them, so the appended tertiary colour is used only by a slice past the given colours.
        val values = totals.map {
            PieEntry(it.toFloat(), "", null)
        }
        val set = PieDataSet(values, "")
        set.setDrawIcons(false)
        set.sliceSpace = 2f
        set.setDrawValues(false)
        set.colors = totalsColorInts + ColorUtil.getColor(R.color.colorTextTertiary)

        val data = PieData(set)
        chart.data = data
        // Clears any leftover highlight; invalidate then redraws with the new slices.
        chart.highlightValues(null)
        chart.invalidate()
    }
}
