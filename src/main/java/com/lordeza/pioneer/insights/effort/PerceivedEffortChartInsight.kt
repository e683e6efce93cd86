/*
 * Builds a scatter chart of runs' perceived effort across a date range, with one data set per
 * effort level, each coloured by that level. buildView first configures the chart through
 * setupChart, then turns each rated run into an entry. Each entry carries a date row, a rating row
 * and a view-run button, which TitleDescIconItemMarker reads back when a point is highlighted.
 * Finally it forces x-axis labels at month starts and pads the x range. The two comparison methods
 * judge this insight by its type, its bounds and its runs' ratings.
 */
package com.lordeza.pioneer.insights.effort

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.scatter.RectangleShapeRenderer
import com.lordeza.chart.scatter.LordezaScatterChart
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.chart.formatter.ShortMonthFormatter
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.extensions.setYAxisMinMaxFormatter
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.TitleDescIconItemMarker
import com.lordeza.pioneer.items.ButtonItem
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.Util
import org.threeten.bp.Duration
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

class PerceivedEffortChartInsight(
    val lowerBoundDate: Long,
    val upperBoundDate: Long,
    val runs: List<RunSummary>,
    val context: Context,
    val onViewRunClicked: ((RunSummary) -> Unit)? = null
): InsightsTypeAble(R.layout.view_scatter_chart_insight) {

    override fun buildView(view: View?): View? {

        val chart: LordezaScatterChart? = view?.findViewById(R.id.scatterChart)

        val layoutParams = chart?.layoutParams as ViewGroup.MarginLayoutParams
        chart?.layoutParams = layoutParams

        chart?.let { setupChart(it) }

        val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)

        // Runs without a rating are dropped, and the rest are grouped by rating, so the set order
        // follows each rating's first appearance in runs.
        val dataSets = runs.filter { it.rpe != null }
            .groupBy { it.rpe }
            .map {

                val entries = it.value.map { run ->

                    val date = context.getString(R.string.event_date) to
                            DateUtil.timestampToLocalDate(run.timestamp)
                                .format(formatter)

                    val graphRpe = context.getString(R.string.title_perceived_effort) to

                            (run.rpe?.value?.toString() ?: "")

                    val viewRun = ButtonItem(
                        context.getString(R.string.action_view_run),
                        R.dimen.text_subhead,
                        R.dimen.margin_zero,
                        R.dimen.margin_quarter,
                        R.dimen.margin_quarter
                    ) { onViewRunClicked?.invoke(run) }

                    // x is stored as an offset from lowerBoundDate so the Float keeps precision
                    // that a raw timestamp would lose. For example, a run one day after the lower
                    // bound, with timestamps in seconds, gets x = 86400. The 0 fallback for y is
                    // never reached, because unrated runs were filtered out.
                    Entry(
                        (run.timestamp - lowerBoundDate).toFloat(),
                        (run.rpe?.value ?: 0).toFloat(),
                        arrayListOf<DefaultAdapterItem>(
                            TitleDescIconItem(date.first, date.second),
                            TitleDescIconItem(graphRpe.first, graphRpe.second),
                            viewRun
                        )
                    )
                }

                // Entries are sorted by x because the chart's entry lookup for highlighting
                // expects x-ordered data.
                ScatterDataSet(entries.sortedBy { run -> run.x }, "")
                    .apply {
                        enableDashedHighlightLine(2f.dpToPx(), 8f.dpToPx(), 0f)
                        shapeRenderer = RectangleShapeRenderer()
                        // The non-null assertion holds because grouping happens only after the
                        // null ratings are removed.
                        color = it.key!!.getColor()
                        scatterShapeSize = Util.dpToPixel(3).toFloat()
                        setDrawValues(false)
                        isHighlightEnabled = true
                        highLightColor = Color.WHITE
                        highlightLineWidth = 1f.pxToDp()
                        setDrawHorizontalHighlightIndicator(false)
                    }
            }

        chart?.data = ScatterData(dataSets)

        // Force an x-axis label at the start of every month in the range
        val monthChartLabels = arrayListOf<Float>()
        // When the lower bound is not a month start, date moves back to the 1st but startOfMonth
        // keeps the lower bound's own timestamp. As a result, the loop's first label is the
        // following month.
        var date = DateUtil.timestampToLocalDate(lowerBoundDate)
        var startOfMonth = DateUtil.localDateToTimestamp(date)

        if (date.dayOfMonth == 1)
            monthChartLabels.add((startOfMonth - lowerBoundDate).toFloat())
        else
            date = date.withDayOfMonth(1)

        // The loop also adds the first month start at or after upperBoundDate. For example, Jan 1
        // to Mar 10 gives labels at Jan 1, Feb 1, Mar 1 and Apr 1, and Apr 1 falls past
        // axisMaximum.
        while (startOfMonth < upperBoundDate) {
            date = date.plusMonths(1)
            startOfMonth = DateUtil.localDateToTimestamp(date)
            monthChartLabels.add((startOfMonth - lowerBoundDate).toFloat())
        }

        (chart?.xAxis as? LordezaChartXAxis)?.forcedLabels = monthChartLabels.toFloatArray()
        // One day of seconds of padding on each side keeps points lying exactly on a bound from
        // sitting on the chart edge.
        chart?.xAxis?.axisMinimum = -Duration.ofDays(1).seconds.toFloat()
        chart?.xAxis?.axisMaximum = (upperBoundDate - lowerBoundDate).toFloat() + Duration.ofDays(1).seconds
        chart?.notifyDataSetChanged()
        chart?.invalidate()

        return view
    }

    /**
     * Must run before data is assigned in buildView; it fixes the y scale and the marker but
     * leaves the x range to buildView.
     */
    fun setupChart(chart: LordezaScatterChart) {
        with(chart) {

            this.baseSetup(YAxis.AxisDependency.LEFT, true)

            isHighlightPerTapEnabled = false
            setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))

            offsetLeftAndRight(0)
            maxHighlightDistance = 100f
            setPinchZoom(false)
            setDragEnabledOnlyAfterLongTap(true)

            val minVal = 0f
            val maxVal = 11f
            val rows = 6
            // The scale runs from 0 to 11, so the ratings 1 to 10 sit inside it with room at both
            // ends.
            setYAxisMinMaxFormatter(minVal, maxVal, labelCount = rows)

            isDoubleTapToZoomEnabled = false

            axisLeft.apply {
                setDrawAxisLine(false)
                (this as? LordezaChartYAxis)?.let {
                    // Labels are forced at every whole rating, so all ten effort levels are shown
                    // even when no run has them.
                    it.forcedLabels = (1..10).map { v -> v.toFloat() }.toFloatArray()
                    it.drawGridLinesInBetweenLabels = true
                }
                granularity = 1f
                axisMaximum = (maxVal + minVal)
                // Raising the minimum to 0.5 keeps the 0 row out of view while level 1 stays fully
                // visible.
                axisMinimum = minVal + 0.5f
                spaceTop = 0f
            }

            minOffset = 0f
            extraTopOffset = 0.0f

            xAxis.valueFormatter = ShortMonthFormatter(lowerBoundDate)

            extraTopOffset = 0.0f
            setDragEnabledOnlyAfterLongTap(true)

            // The marker is given the chart so that it is tied to this chart's view.
            marker = TitleDescIconItemMarker(this@PerceivedEffortChartInsight.context).apply {
                chartView = chart
            }
        }
    }

    /**
     * Any two perceived-effort charts count as the same item, whatever their data.
     */
    override fun areItemsTheSame(otherInsight: InsightsTypeAble): Boolean = otherInsight is PerceivedEffortChartInsight

    override fun areContentsTheSame(otherInsight: InsightsTypeAble): Boolean =
        if (otherInsight is PerceivedEffortChartInsight) {

            // Only the ordered list of ratings is compared, so changing run timestamps or which
            // run holds a rating does not count as new content.
            lowerBoundDate == otherInsight.lowerBoundDate && upperBoundDate == otherInsight.upperBoundDate &&
            runs.mapNotNull { run -> run.rpe } == otherInsight.runs.mapNotNull { run -> run.rpe }

        } else {
            false
        }
}
