/*
 * Builds a scatter-chart insight of how each run felt over a date range. buildView first
 * configures the chart through setupChart. It then makes one colored data set per feel, with x as
 * each run's offset from lowerBoundDate and y as the feel's scale. Each point carries marker
 * items, including a button that passes the run to onButtonClicked. Last, it forces x labels at
 * month starts and pads the x range by a day on each side.
 */
package com.lordeza.pioneer.insights.feelInsight

import android.content.Context
import android.graphics.Color
import android.view.View
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.scatter.RectangleShapeRenderer
import com.lordeza.chart.scatter.LordezaScatterChart
import com.github.mikephil.charting.components.YAxis
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.chart.formatter.ShortMonthFormatter
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.extensions.setYAxisMinMaxFormatter
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.TitleDescIconItemMarker
import com.lordeza.pioneer.items.ButtonItem
import com.lordeza.pioneer.model.Feel
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.Util
import org.threeten.bp.Duration
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

class FeelInsight(
    val lowerBoundDate: Long,
    val upperBoundDate: Long,
    val runSummaries:List<RunSummary>,
    val context: Context,
    val onButtonClicked: ((RunSummary) -> Unit)? = null
): InsightsTypeAble(R.layout.view_scatter_chart_insight) {

    override fun buildView(view: View?): View? {

        // The chart is null when view is null or lacks the id. Every later chart step is
        // null-safe, so in that case only the mapping runs and view is returned unchanged.
        val chart = view?.findViewById<LordezaScatterChart?>(R.id.scatterChart)
        chart?.let {
            setupChart(it)
        }

        // Runs without a feel are dropped, and each remaining feel gets its own data set so it can
        // carry its own color.
        val groupedFeel = runSummaries.filter { it.feel != null }.groupBy { it.feel }
        val dateTimeDisplayFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
        val dataSets = groupedFeel.map { group ->
            val feel = group.key
            // group.key is typed nullable, but after the filter it is never null here, so the
            // later filterNotNull only narrows the list's type.
            feel?.let {
                // The item list is attached as each entry's data. The entries are then sorted by x
                // because MPAndroidChart looks up entries by x and expects ascending order.
                val scatterDataSet = ScatterDataSet(group.value.map {runSummary ->
                    Entry(
                        (runSummary.timestamp - lowerBoundDate).toFloat(),
                        feel.scale.toFloat(),
                    arrayListOf(
                            TitleDescIconItem(
                                context.getString(R.string.event_date),
                                DateUtil.timestampToLocalDate(
                                    runSummary.timestamp
                                ).format(dateTimeDisplayFormatter)
                            ),
                            TitleDescIconItem(
                                context.getString(R.string.run_report_feel),
                                feel.getDisplayText(context)
                            ),
                            ButtonItem(
                                context.getString(R.string.action_view_run),
                                 R.dimen.text_subhead,
                                 R.dimen.margin_zero,
                                 R.dimen.margin_quarter,
                                 R.dimen.margin_quarter
                            ) {
                                // With no callback, the button does nothing.
                                onButtonClicked?.invoke(runSummary)
                            }
                        ))
                }.sortedBy {entry ->
                    entry.x
                }, "")
                // Dashes of 2dp with 8dp gaps, starting at phase 0.
                scatterDataSet.enableDashedHighlightLine(dpToPx(2f), dpToPx(8f), 0f)
                scatterDataSet.setShapeRenderer(RectangleShapeRenderer())
                scatterDataSet.color = feel.getColor()
                scatterDataSet.scatterShapeSize = Util.dpToPixel(3).toFloat()
                scatterDataSet.setDrawValues(false)
                scatterDataSet.isHighlightEnabled = true
                scatterDataSet.setHighLightColor(Color.WHITE)
                scatterDataSet.highlightLineWidth = 1f.pxToDp()
                // Only the vertical highlight line is drawn.
                scatterDataSet.setDrawHorizontalHighlightIndicator(false)

                return@map scatterDataSet
            }
        }.filterNotNull()


        // With no runs that have a feel, the chart gets a ScatterData with no data sets.
        chart?.data = ScatterData(dataSets)

        var date = DateUtil.timestampToLocalDate(lowerBoundDate)
        // timestamp stays at lowerBoundDate's day even when date is moved back to the 1st below,
        // so the loop starts from the real lower bound.
        var timestamp = DateUtil.localDateToTimestamp(date)
        val forcedLabels = mutableListOf<Float>()

        // One x-axis label at the start of every month in the range
        if (date.dayOfMonth == 1) {
            // Only when the range starts on the 1st does its own month get a label.
            forcedLabels.add((timestamp - lowerBoundDate).toFloat())
        } else {
            date = date.withDayOfMonth(1)
        }

        // The loop ends after adding the first month start that is not before upperBoundDate. For
        // example, with a range from 15 March to 10 May, the labels are 1 April, 1 May and 1 June.
        while(timestamp < upperBoundDate) {
            date = date.plusMonths(1)
            timestamp = DateUtil.localDateToTimestamp(date)
            forcedLabels.add((timestamp - lowerBoundDate).toFloat())
        }
        (chart?.xAxis as? LordezaChartXAxis)?.forcedLabels = forcedLabels.toFloatArray()

        // The x range runs from one day (86400 seconds) before zero to one day past the span, so
        // points on the bounds sit inside the chart's edges.
        chart?.xAxis?.axisMinimum = -Duration.ofDays(1).seconds.toFloat()
        chart?.xAxis?.axisMaximum = (upperBoundDate - lowerBoundDate).toFloat() + Duration.ofDays(1).seconds.toFloat()

        // notifyDataSetChanged recomputes the ranges from the new data, and invalidate redraws it.
        chart?.notifyDataSetChanged()
        chart?.invalidate()
        return view
    }

    fun setupChart(chart: LordezaScatterChart)
    {
        chart.baseSetup(YAxis.AxisDependency.LEFT, true)
        chart.setHighlightPerTapEnabled(false)
        chart.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        chart.offsetLeftAndRight(0)

        chart.apply {
            // A touch selects a point only within 100dp of it.
            setMaxHighlightDistance(100f)
            setPinchZoom(false)
            setDragEnabledOnlyAfterLongTap(true)
            setYAxisMinMaxFormatter(0f, 4f, labelCount = 5)

            setDoubleTapToZoomEnabled(false)

            (axisLeft as? LordezaChartYAxis)?.forcedLabels = floatArrayOf(1f, 2f, 3f, 4f, 5f)
            (axisLeft as? LordezaChartYAxis)?.drawGridLinesInBetweenLabels = true
            axisLeft.setDrawAxisLine(false)
            // Forced labels at 1 to 5 with granularity 1 keep the labels on whole scales, which
            // FeelFormatter turns into icons. The 0.5 to 5.5 range leaves half a step above and
            // below.
            axisLeft.granularity = 1f
            axisLeft.axisMaximum = 5.5f
            axisLeft.axisMinimum = .5f
            axisLeft.spaceTop = 0f

            axisRight.spaceTop = 0f

            minOffset = 0f
            extraTopOffset = 0f

            // The x values are offsets, so the month formatter is given lowerBoundDate as its
            // base.
            xAxis.valueFormatter = ShortMonthFormatter(lowerBoundDate)
            axisLeft.valueFormatter = FeelFormatter()

            setDragEnabledOnlyAfterLongTap(true)

            marker = TitleDescIconItemMarker(context).apply {
                chartView = chart
            }
        }
    }

    /**
     * A FeelInsight matches any other FeelInsight whatever its bounds or runs, so differences show
     * up only in areContentsTheSame.
     */
    override fun areItemsTheSame(otherInsight: InsightsTypeAble): Boolean {
        return otherInsight is FeelInsight
    }

    /**
     * The bounds and the run summaries, in order, are compared.
     */
    override fun areContentsTheSame(otherInsight: InsightsTypeAble): Boolean {
        return when {
            otherInsight is FeelInsight -> {
                // The runSummaries check uses List equality, so its result depends on how
                // RunSummary implements equals.
                lowerBoundDate == otherInsight.lowerBoundDate &&
                        upperBoundDate == otherInsight.upperBoundDate &&
                        runSummaries == otherInsight.runSummaries
            }
            else -> false
        }
    }
}
