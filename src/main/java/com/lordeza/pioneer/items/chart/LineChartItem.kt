/*
 * Binds one line chart as a row of a reusable adapter list. The constructor picks a card or plain
 * layout, and the two diff methods decide whether the list may reuse or must rebind the row.
 * setupWith sets label counts, then hands axes, ranges, formatters and a default marker to
 * setupChart. It then sizes and pads the view, builds the legend, assigns the data, and finally
 * replaces the marker and background that setupChart chose. Because that replacement comes last,
 * the item's own markerView and backgroundColor win over setupChart's defaults.
 */
package com.lordeza.pioneer.items.chart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.android.flexbox.FlexboxLayout
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.chart.LegendDraw
import com.lordeza.pioneer.chart.marker.LordezaHistoryCpMarker
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

/**
 * embeddedInCard true selects item_line_chart_embedded_in_card; false selects item_line_chart.
 */
data class LineChartItem constructor(
    val context: Context,
    val lineData: LordezaLineData,
    val chartYAxisTitle: String,
    val xAxisValueFormatter: ValueFormatter? = null,
    val yAxisValueFormatter: ValueFormatter? = null,
    val xMin: Float? = null,
    val xMax: Float? = null,
    val yMin: Float? = null,
    val yMax: Float? = null,
    val chartLabels: List<ChartLabel>? = null,
    val markerView: MarkerView? = null,
    val embeddedInCard: Boolean = false,
    val lineChartHeight: Int? = null,
    val paddingTop: Int? = null,
    val paddingBottom: Int? = null,
    val paddingEnd: Int = DrawUtil.marginNormal,
    val paddingStart: Int = DrawUtil.marginHalf,
    val titleVerticalSpace: Int? = null,
    val defaultYAxisMinAtZero: Boolean = true,
    val labelCount: Int? = null,
    val showBottomAxis: Boolean = false,
    val showBottomAxisLabels: Boolean = true,
    val xAxisForcedlabels: FloatArray? = null,
    val backgroundColor: Int? = null
): DefaultAdapterItem(embeddedInCard.let{ if(it) {R.layout.item_line_chart_embedded_in_card} else { R.layout.item_line_chart}}) {
    // Identity rests only on the y-axis title, so two charts with the same title in one list count
    // as the same item.
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is LineChartItem && this.chartYAxisTitle == oldItem.chartYAxisTitle
    }

    // Only data, title, formatters, ranges, card mode and background are compared, so a change in
    // labels, marker, paddings or height alone does not count as new content.
    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is LineChartItem
                && this.lineData == oldItem.lineData
                && this.chartYAxisTitle == oldItem.chartYAxisTitle
                && this.xAxisValueFormatter == oldItem.xAxisValueFormatter
                && this.yAxisValueFormatter == oldItem.yAxisValueFormatter
                && this.xMin == oldItem.xMin
                && this.xMax == oldItem.xMax
                && this.yMin == oldItem.yMin
                && this.yMax == oldItem.yMax
                && this.embeddedInCard == oldItem.embeddedInCard
                && this.backgroundColor == oldItem.backgroundColor
    }
    override fun setupWith(itemView: View) {
        val lineChart = itemView.findViewById<LordezaLineChart?>(R.id.lineChart)

        // Applied to both y axes only when given; otherwise the axes keep the count they already
        // have.
        labelCount?.let {
            lineChart?.axisLeft?.setLabelCount(it)
            lineChart?.axisRight?.setLabelCount(it)
        }

        setupChart(itemView)

        val labelsView = itemView.findViewById<FlexboxLayout?>(R.id.labels)
        // Cleared on each bind so a recycled view does not pile up legend entries from an earlier
        // item.
        labelsView?.removeAllViews()

        val chartLabelViews = mutableListOf<View>()
        labelsView?.visibleIf(!chartLabels.isNullOrEmpty())

        // A null lineChartHeight falls back to the lordeza_small_chart_height dimension.
        lineChart?.layoutParams?.height = lineChartHeight ?: DrawUtil.getDimenPixelSize(R.dimen.lordeza_small_chart_height)

        // A null titleVerticalSpace gives 40f of extra top offset above the plot.
        lineChart?.extraTopOffset = titleVerticalSpace?.toFloat() ?: 40f
        (lineChart?.xAxis as? LordezaChartXAxis)?.forcedLabels = xAxisForcedlabels
        (lineChart?.xAxis as? LordezaChartXAxis)?.isEnabled = showBottomAxisLabels


        itemView.setPadding(
            paddingStart,
            paddingTop ?: DrawUtil.marginHalf,
            paddingEnd,
            paddingBottom ?: DrawUtil.marginNormal
        )

        // With a null root, inflate returns the inflated legend view itself, and the view is
        // attached only later through addView.
        chartLabels?.forEach { label ->
            val legendView = LayoutInflater.from(context).inflate(
                R.layout.view_simple_legend,
                null,
                true
            )

            legendView.findViewById<AppCompatTextView>(R.id.labelText).text = label.labelText
            legendView.findViewById<LegendDraw>(R.id.legendDraw).colors =
                arrayListOf(label.labelColor)

            chartLabelViews.add(legendView)
        }

        // The legend is reversed before it is added, so chartLabels [A, B, C] appear as C, B, A.
        chartLabelViews.reverse()
        chartLabelViews.forEach {
            labelsView?.addView(
                it
            )
        }

        // Data is assigned after the axis ranges and formatters are in place.
        lineChart?.data = lineData

        // set marker
        if (markerView == null) {
            // A null markerView removes the history marker that setupChart installed, so no marker
            // is shown.
            lineChart?.marker = null
        } else {
            // The marker gets the chart as its chartView before it is attached.
            markerView.chartView = lineChart
            lineChart?.marker = markerView
        }

        // Without backgroundColor, the colorBackgroundSecondary background set in setupChart
        // stays.
        backgroundColor?.let {
            lineChart?.setBackgroundColor(ColorUtil.getColor(it))
        }
    }

    // Resets each axis bound that is not given. This keeps a recycled chart from carrying over the
    // previous item's range.
    private fun setupChart(itemView: View) {
        val lineChart = itemView.findViewById<LordezaLineChart>(R.id.lineChart)!!

        lineChart.baseSetup(
            axisDependency = YAxis.AxisDependency.LEFT,
            showBottomAxis = showBottomAxis,
            defaultYAxisMinAtZero = defaultYAxisMinAtZero
        )
        // Zero bottom space on both y axes lets the lowest plotted value sit on the bottom edge.
        lineChart.axisRight.spaceBottom = 0f
        lineChart.axisLeft.spaceBottom = 0f
        lineChart.xAxis.valueFormatter = xAxisValueFormatter
        lineChart.axisLeft.valueFormatter = yAxisValueFormatter
        lineChart.axisRight.valueFormatter = yAxisValueFormatter

        lineChart.xAxis.setCenterAxisLabels(true)

        // For example, xMax null calls resetAxisMaximum, so the x maximum follows the data again.
        if (xMax != null) {
            lineChart.xAxis.axisMaximum = xMax
        } else {
            lineChart.xAxis.resetAxisMaximum()
        }
        if (xMin != null) {
            lineChart.xAxis.axisMinimum = xMin
        } else {
            lineChart.xAxis.resetAxisMinimum()
        }
        if (yMax != null) {
            lineChart.axisLeft.axisMaximum = yMax
            lineChart.axisRight.axisMaximum = yMax
        } else {
            lineChart.axisLeft.resetAxisMaximum()
            lineChart.axisRight.resetAxisMaximum()
        }
        yMin?.let {
            lineChart.axisLeft.axisMinimum = it
            lineChart.axisRight.axisMinimum = it
        }
        // A granularity of 1 keeps x-axis labels at least one unit apart.
        lineChart.xAxis.granularity = 1f
        // Dragging starts only after a long tap.
        lineChart.isDragEnabledOnlyAfterLongTap = true

        // The default marker installed here is replaced or removed again in setupWith.
        val historyMarker = LordezaHistoryCpMarker(itemView.context)
        historyMarker.chartView = lineChart
        lineChart.marker = historyMarker
        lineChart.setBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))

        (lineChart.axisLeft as? LordezaChartYAxis)?.axisTitle = chartYAxisTitle
    }

}
