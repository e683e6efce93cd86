/*
 * Draws a list item that plots form, fitness and fatigue from StressBalance records as three lines
 * over a date window. It also shows a legend row and a tap marker with each day's raw values.
 * setupWith does the work: it applies setupChart, turns each record on or after lowerBoundDate
 * into one Entry per present value, and rescales fitness and fatigue against the form range while
 * it builds the legend. It then hands the per-key lists to getDataSets and sets the month labels
 * and axis bounds. The legend and the data sets are both ordered by descending sortOrder.
 */
package com.lordeza.pioneer.insights.running_stress_balance

import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.flexbox.FlexboxLayout
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.chart.LegendDraw
import com.lordeza.pioneer.chart.formatter.ShortMonthFormatter
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.setYAxisMinMaxFromLabelsToDisplay
import com.lordeza.pioneer.extensions.addOrCreate
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.formatters.DefaultMetric
import com.lordeza.pioneer.insights.TitleDescIconItemMarker
import com.lordeza.pioneer.model.StressBalance
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util

import org.threeten.bp.Duration
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * Dates are absolute timestamps, but every chart x value is an offset from lowerBoundDate.
 * upperBoundDate only shapes the x axis and the month labels; it does not filter records.
 */
class LineChartLastMonthsInsight(
    val lowerBoundDate: Long,
    val upperBoundDate: Long,
    val stressBalanceList: List<StressBalance>,
    val context: Context,
) : DefaultAdapterItem(R.layout.item_line_chart) {
    /**
     * Picks the key's value from the record. A null value skips the run block, so no Entry is
     * added and that line has a gap on that date. Otherwise the Entry carries x = date minus
     * lowerBoundDate, the value as y, and the marker list as its data object, which the marker
     * later reads.
     */
    private fun addEntryToEntriesDataSet(
        entriesDataSet: HashMap<StressBalanceGraphKey, MutableList<Entry>>,
        stressBalance: StressBalance,
        key: StressBalanceGraphKey,
        markerToDisplay: List<TitleDescIconItem>
    ) {
        when (key) {
            StressBalanceGraphKey.FORM -> stressBalance.form
            StressBalanceGraphKey.FITNESS -> stressBalance.fitness
            StressBalanceGraphKey.FATIGUE -> stressBalance.fatigue
        }?.run {
            entriesDataSet.addOrCreate(
                key,
                Entry(
                    (stressBalance.date - lowerBoundDate).toFloat(),
                    toFloat(),
                    markerToDisplay
                )
            )
        }
    }

    /**
     * Keys are sorted by sortOrder in reverse, so the highest sortOrder comes first in the list.
     * Only keys present in the map get a data set.
     */
    private fun getDataSets(dataSets: HashMap<StressBalanceGraphKey, MutableList<Entry>>): MutableList<LordezaLineDataSet> {
        val sortedMap = dataSets.toSortedMap(compareBy<StressBalanceGraphKey> { it.sortOrder }.reversed())
        return sortedMap.map {
            val dataSet = LordezaLineDataSet(
                it.value, App.instance.getString(it.key.titleStringRes)
            )
            dataSet.isHighlightEnabled = true
            // Form is drawn slightly thicker (1.5 against 1).
            dataSet.lineWidth = if (it.key == StressBalanceGraphKey.FORM) 1.5f else 1f
            dataSet.mode = LineDataSet.Mode.LINEAR
            dataSet.setDrawCircles(false)
            dataSet.setDrawValues(false)
            dataSet.color = ColorUtil.getColor(it.key.colorRes)
            dataSet.setGradientRanges(it.key.gradientRanges)
            dataSet.highLightColor = Color.WHITE
            if (it.key == StressBalanceGraphKey.FATIGUE) {
                // Fatigue is the only dashed series: 2.5 dp on, 1.5 dp off.
                dataSet.enableDashedLine(dpToPx(2.5f), dpToPx(1.5f), 0f)
            }
            dataSet.highlightLineWidth = 1f.pxToDp()
            dataSet.setDrawHorizontalHighlightIndicator(false)
            dataSet.dashPathEffectHighlight = DrawUtil.dashPathEffect
            dataSet
        }.toMutableList()
    }

    /**
     * Configures interaction and axes only and adds no data. The marker is bound to this chart so
     * it can show the Entry data lists on highlight.
     */
    fun setupChart(chart: LordezaLineChart) {
        chart.baseSetup(YAxis.AxisDependency.LEFT, true, false, false)
        chart.isHighlightPerTapEnabled = false
        chart.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        chart.offsetLeftAndRight(0)
        // In MPAndroidChart this distance is in dp: taps farther than 100 dp from a value give no
        // highlight.
        chart.maxHighlightDistance = 100f
        chart.setPinchZoom(false)
        chart.isDragEnabledOnlyAfterLongTap = true
        chart.isDoubleTapToZoomEnabled = false
        chart.axisLeft.apply {
            this.setDrawAxisLine(false)
            // The axis title is only set when the left axis is the custom Lordeza type.
            if (this is LordezaChartYAxis) {
                axisTitle = context.getString(R.string.rsb_abbreviated)
            }
        }
        chart.setMinOffset(0f)
        // The formatter gets lowerBoundDate because x values are offsets from it, not absolute
        // dates.
        chart.xAxis.valueFormatter = ShortMonthFormatter(lowerBoundDate, false)
        chart.isDragEnabledOnlyAfterLongTap = true
        val marker = TitleDescIconItemMarker(context)
        marker.chartView = chart
        chart.marker = marker
    }

    /**
     * The order of steps matters here. Borders are read from raw values before any rescaling,
     * legends are built while fitness and fatigue are rescaled, and data sets are built only after
     * that.
     */
    override fun setupWith(itemView: View) {
        val chart = itemView.findViewById<LordezaLineChart?>(R.id.lineChart)
        val chartParams = chart?.layoutParams as ViewGroup.MarginLayoutParams
        chartParams.topMargin = DrawUtil.marginHalf
        chartParams.marginStart = DrawUtil.marginNormal
        chart?.layoutParams = chartParams
        chart?.let { setupChart(it) }
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            bottomMargin = DrawUtil.marginNormal
            marginEnd = DrawUtil.marginNormal
            itemView.layoutParams = this
        }
        val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
        val dataPoints = HashMap<StressBalanceGraphKey, MutableList<Entry>>()

        stressBalanceList.forEach { stressBalance ->
            if (stressBalance.date >= lowerBoundDate) {
                // One list is shared by all three entries of a date. It is formatted from raw
                // values, so the marker still shows unscaled numbers after normalization.
                val dateMarker = arrayListOf(
                    TitleDescIconItem(
                        context.getString(R.string.event_date),
                        DateUtil.timestampToLocalDate(stressBalance.date, true).format(formatter)
                    ),
                    TitleDescIconItem(
                        context.getString(StressBalanceGraphKey.FORM.titleStringRes),
                        DefaultMetric(stressBalance.form, 0).formattedString
                    ),
                    TitleDescIconItem(
                        context.getString(StressBalanceGraphKey.FITNESS.titleStringRes),
                        DefaultMetric(stressBalance.fitness, 0).formattedString
                    ),
                    TitleDescIconItem(
                        context.getString(StressBalanceGraphKey.FATIGUE.titleStringRes),
                        DefaultMetric(stressBalance.fatigue, 0).formattedString
                    ),
                )
                addEntryToEntriesDataSet(
                    dataPoints,
                    stressBalance,
                    StressBalanceGraphKey.FORM,
                    dateMarker
                )
                addEntryToEntriesDataSet(
                    dataPoints,
                    stressBalance,
                    StressBalanceGraphKey.FITNESS,
                    dateMarker
                )
                addEntryToEntriesDataSet(
                    dataPoints,
                    stressBalance,
                    StressBalanceGraphKey.FATIGUE,
                    dateMarker
                )
            }
        }
        // maxForm holds the smallest form y and minForm the largest, so formBorders below is
        // (lowest, highest). With no form entries it falls back to (0, 0).
        val maxForm = dataPoints[StressBalanceGraphKey.FORM]?.minOfOrNull { it.y }
        val minForm = dataPoints[StressBalanceGraphKey.FORM]?.maxOfOrNull { it.y }

        val formBorders = Pair(maxForm ?: 0f, minForm ?: 0f)
        val otherGraphsToNormalize =
            arrayListOf(StressBalanceGraphKey.FITNESS, StressBalanceGraphKey.FATIGUE)
        // Takes the lowest value across fitness and fatigue. A missing series gives
        // Float.MAX_VALUE and so never wins: fitness min 20 with fatigue min 15 gives 15.
        val min =
            otherGraphsToNormalize.minOfOrNull { entryList ->
                dataPoints[entryList]?.minOfOrNull { it.y } ?: Float.MAX_VALUE
            } ?: formBorders.first
        // Same as the step above for the maximum. Here a missing series gives Float.MIN_VALUE.
        val max =
            otherGraphsToNormalize.maxOfOrNull { entryList ->
                dataPoints[entryList]?.maxOfOrNull { it.y } ?: Float.MIN_VALUE
            } ?: formBorders.second
        val otherGraphsBorders = Pair(min, max)

        // Labels
        val labelsLayout = itemView.findViewById<FlexboxLayout>(R.id.labels)!!
        // Clearing first keeps a repeat call on the same itemView from stacking a second set of
        // legend entries.
        labelsLayout.removeAllViews()
        val tempViews = mutableListOf<View>()

        StressBalanceGraphKey.entries.sortedBy { it.sortOrder }.forEach {
            if (dataPoints[it]?.isNotEmpty() == true) {
                val legendItemLayout : View = LayoutInflater.from(context).inflate(R.layout.view_simple_legend, null, true)
                legendItemLayout.findViewById<AppCompatTextView>(R.id.labelText)!!.text = context.getString(it.titleStringRes)
                legendItemLayout.findViewById<LegendDraw>(R.id.legendDraw)!!.apply {
                    // color
                    val gradientColors = it.gradientRanges?.rangecolorInts?.toList()
                        ?: arrayListOf(ColorUtil.getColor(it.colorRes))
                    // A key with gradient ranges shows all its gradient colors. Otherwise it shows
                    // its single line color.
                    colors = gradientColors.toMutableList()

                    // shape
                    lineDashPathEffect = if (it == StressBalanceGraphKey.FATIGUE)
                        // The legend dash (3 dp on, 3 dp off) is set on its own and differs from
                        // the line's dash pattern.
                        DashPathEffect(floatArrayOf(dpToPx(3f), dpToPx(3f)), 0f) else null
                }
                tempViews.add(legendItemLayout)

                // normalized for display
                if (otherGraphsToNormalize.contains(it)) {
                    val graphPoints = dataPoints[it] ?: emptyList()
                    graphPoints.forEach { dp ->
                        val old = dp.y
                        // The Entry objects are updated in place, so getDataSets below sees the
                        // rescaled y values. Form entries are left as they are and define the
                        // target range.
                        dp.y = Util.getNormalizedYFor(old, otherGraphsBorders, formBorders)
                    }
                }
            }
        }
        // Legends were added in ascending sortOrder. Reversing them matches the descending order
        // of the data sets.
        tempViews.reverse()
        tempViews.forEach(labelsLayout::addView)

        val lineDataSets = getDataSets(dataPoints)

        val data = LordezaLineData(lineDataSets)
        chart?.data = data

        // Forced Labels
        var currentDate = DateUtil.timestampToLocalDate(lowerBoundDate, true)
        var currentTimestamp = DateUtil.localDateToTimestamp(currentDate)
        // Each label is a month start as an offset from lowerBoundDate.
        val forcedLabels = mutableListOf<Float>() // relative timestamps
        if (currentDate.dayOfMonth == 1) {
            forcedLabels.add((currentTimestamp - lowerBoundDate).toFloat())
        } else {
            // Only the date moves to the first of the month. currentTimestamp keeps the start
            // date, so the loop's first check uses that day.
            currentDate = currentDate.withDayOfMonth(1)
        }
        // The last label added is the first month start at or after upperBoundDate. For a window
        // from Mar 15 to May 20 the labels are Apr 1, May 1 and Jun 1.
        while (currentTimestamp < upperBoundDate) {
            currentDate = currentDate.plusMonths(1)
            currentTimestamp = DateUtil.localDateToTimestamp(currentDate)
            forcedLabels.add((currentTimestamp - lowerBoundDate).toFloat())
        }
        chart?.setYAxisMinMaxFromLabelsToDisplay()
        (chart?.xAxis as? LordezaChartXAxis)?.forcedLabels = forcedLabels.toFloatArray()
        // The x axis gets one day of padding on each side (86400 in the same units as the
        // offsets). A point on either bound is therefore not drawn at the very edge.
        chart?.xAxis?.axisMinimum = -Duration.ofDays(1).seconds.toFloat()
        chart?.xAxis?.axisMaximum =
            (upperBoundDate - lowerBoundDate).toFloat() + Duration.ofDays(1).seconds

        // The chart recomputes from the new data before it redraws.
        chart?.notifyDataSetChanged()
        chart?.invalidate()
    }

    /**
     * Items count as the same when their date window matches, whatever their records.
     */
    override fun areItemsTheSame(oldItem: DefaultAdapterItem): Boolean {
        return oldItem is LineChartLastMonthsInsight &&
                upperBoundDate == oldItem.upperBoundDate &&
                lowerBoundDate == oldItem.lowerBoundDate
    }

    override fun areContentsTheSame(oldItem: DefaultAdapterItem): Boolean {
        // The lists are compared element by element, so any changed value counts as a content
        // change.
        return oldItem is LineChartLastMonthsInsight && stressBalanceList == oldItem.stressBalanceList
    }


}
