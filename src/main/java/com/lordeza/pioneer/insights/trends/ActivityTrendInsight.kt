/*
 * Turns a list of run summaries into a trend card that plots one metric per run against time, with
 * a straight least-squares trend line across the runs. The companion factory fits slope and
 * intercept for the selected metric. It then builds one chart Entry per run, with a tooltip
 * payload, puts the current run into a separate map, and keeps trend points only at the earliest
 * and latest runs. buildView hands the inflated layout to updateChartForMetric, which turns the
 * three maps for selectedMetric into data sets, sets month-start x labels and computed y bounds,
 * and refreshes the chart. Two instances are compared field by field, leaving out the context and
 * the callback.
 */
package com.lordeza.pioneer.insights.trends

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.axis.renderer.LordezaChartYAxisRenderer
import com.lordeza.chart.line.ILordezaLineDataSet
import com.lordeza.chart.line.LordezaLineChart
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.chart.formatter.MetricsChartValueFormatter
import com.lordeza.pioneer.chart.formatter.ShortMonthFormatter
import com.lordeza.pioneer.extensions.addOrCreate
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.TitleDescIconItemMarker
import com.lordeza.pioneer.items.ButtonItem
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.post_run.DurationFormatter
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * Holds the prepared chart points per metric. Each Entry's x is a run timestamp minus
 * lowerBoundTimeStamp, so x is an offset into the window. entriesHash holds every run except the
 * current one, currentEntriesHash holds the current run, and trendLine holds at most two points.
 * selectedMetric is mutable, and updateChartForMetric reads it each time it runs.
 */
class ActivityTrendInsight(
    val activityType: ActivityType? = null,
    val currentEntriesHash: HashMap<ActivityMetric, List<Entry>>,
    val entriesHash: HashMap<ActivityMetric, List<Entry>>,
    val trendLine: HashMap<ActivityMetric, List<Entry>>,
    val lowerBoundTimeStamp: Long,
    val upperBoundTimeStamp: Long,
    var selectedMetric: ActivityMetric = ActivityMetric.POWER,
    val nonNulContext: Context,
    val onFilterIconPressed: (() -> Unit)? = null
) :
    InsightsTypeAble(R.layout.view_trend_insight) {

    companion object {

        /**
         * Builds the insight from unsorted runs. Only selectedMetric gets a key in the maps below,
         * and both loops iterate yearHash.keys, so the fit and the entries are computed for that
         * metric alone.
         */
        fun getActivityTrendInsight(
            acts: List<RunSummary>,
            upperBound: LocalDate,
            upperBoundTimeStamp: Long,
            nonNullContext: Context,
            currentRunSummary: RunSummary? = null,
            lowerBoundTimeStampParam: Long? = null,
            selectedMetric: ActivityMetric = ActivityMetric.POWER,
            onFilterIconPressed: (() -> Unit)? = null,
            onViewRunClicked: ((run: RunSummary) -> Unit)? = null
        ): ActivityTrendInsight {
            val yearHash = HashMap<ActivityMetric, MutableList<Entry>>()
            val currentHash = HashMap<ActivityMetric, MutableList<Entry>>()
            val yearHashTrend = HashMap<ActivityMetric, MutableList<Entry>>()
            val medianHash = HashMap<ActivityMetric, Number?>()
            val medianLTTrendHash = HashMap<ActivityMetric, Pair<Double, Double>?>()
            yearHash[selectedMetric] = mutableListOf()
            currentHash[selectedMetric] = mutableListOf()
            yearHashTrend[selectedMetric] = mutableListOf()
            medianHash[selectedMetric] = null
            medianLTTrendHash[selectedMetric] = null

            // This starting value is replaced inside the loop before it is used, so it never
            // reaches the division.
            var nFactor = acts.size.toDouble()

            // Sorting by timestamp makes index 0 the earliest run and lastIndex the latest, which
            // the trend-point check further down relies on.
            val sortedActs = acts.sortedBy { it.timestamp }

            // Least-squares line (slope, intercept) of metric value over timestamp
            yearHash.keys.forEach { key ->
                val medians = sortedActs.filter { getTrendChartValueFor(key, it) != null }
                // Only runs with a positive value count toward the fit. With none, every sum stays
                // zero and nFactor is zero, so slope and intercept both come out NaN.
                nFactor = medians.size.toDouble()

                var xy = 0.0
                var x = 0.0
                var y = 0.0
                var x2 = 0.0

                medians.forEach {
                    x += it.timestamp
                    // Every run here passed the filter, so the 0.0 fallback is not reached. The
                    // value is looked up again rather than stored.
                    y += getTrendChartValueFor(key, it) ?: 0.0
                    xy += it.timestamp * (getTrendChartValueFor(key, it) ?: 0.0)
                    // The first factor is converted to Double, so the square of the timestamp is
                    // computed in floating point rather than in integer arithmetic.
                    x2 += it.timestamp.toDouble() * it.timestamp
                }
                // When every run has a value, runs at timestamps 0 and 10 with values 100 and 120
                // give x=10, y=220, xy=1200, x2=100, n=2. That makes slopeNumerator=100, slopeDenominator=50, slope=2
                // and intercept=100.
                val slopeNumerator = xy - x * y / nFactor
                val slopeDenominator = x2 - x * x / nFactor
                // slopeDenominator is zero for a single run or identical timestamps, so slope becomes NaN or
                // infinite. The tooltip and the trend line then both drop the trend value.
                val slope= slopeNumerator / slopeDenominator
                // Equivalent to mean(y) minus slope times mean(x). The fit uses raw timestamps, so
                // the evaluation below also uses rs.timestamp and not the x offset.
                val intercept = (y - slope * x) / nFactor
                medianLTTrendHash[key] = slope to intercept
            }

            // Defaults to three months before upperBound. The runs are not filtered against either
            // bound, so a run earlier than this gets a negative x.
            val lowerBoundTimeStamp = lowerBoundTimeStampParam ?: DateUtil.localDateToTimestamp(upperBound.minusMonths(3))
            val units = MeasurementUnit.globalVarUnit
            val shortFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)

            for (index in sortedActs.indices) {
                val rs = sortedActs[index]
                // Example: a run one day after the lower bound gets x equal to that gap in
                // timestamp units, for instance 86,400 if timestamps are seconds.
                val x = (rs.timestamp - lowerBoundTimeStamp).toFloat()
                yearHash.keys.forEach { key ->
                    getTrendChartValueFor(key, rs)?.let { y ->
                        val trend = medianLTTrendHash[key]?.let { l ->
                            (l.first * rs.timestamp + l.second)
                        }
                        // The current run is drawn as its own data set, but it still counted in
                        // the regression above.
                        val listToAdd = if (rs == currentRunSummary) currentHash else yearHash
                        // The Entry's data payload is the tooltip content: the date, the metric
                        // value, the trend value at this run (formatted from null when the trend
                        // is NaN or infinite), and a button that passes this run to
                        // onViewRunClicked.
                        listToAdd.addOrCreate(key, Entry(
                            x, y.toFloat(),
                            arrayListOf<DefaultAdapterItem>(
                                TitleDescIconItem(
                                    title = nonNullContext.getString(R.string.event_date),
                                    description = DateUtil.timestampToLocalDate(rs.timestamp)
                                        .format(shortFormatter)
                                ),
                                TitleDescIconItem(
                                    title = key.getDisplayName(nonNullContext) ?: "",
                                    description = key.metricValue(y, units).getFormattedStringWithUnit(
                                        nonNullContext
                                    )
                                ),
                                TitleDescIconItem(
                                    title = nonNullContext.getString(R.string.title_trend),
                                    description = key.metricValue(
                                        trend?.takeIf { !trend.isInfinite() && !trend.isNaN()},
                                        units
                                    ).getFormattedStringWithUnit(
                                        nonNullContext
                                    )
                                ),
                                ButtonItem(
                                    text = nonNullContext.getString(R.string.action_view_run),
                                    textSize = R.dimen.text_subhead,
                                    marginHorizontal = R.dimen.margin_zero,
                                    marginTop = R.dimen.margin_quarter,
                                    marginBottom = R.dimen.margin_quarter,
                                    onButtonClicked = {
                                        onViewRunClicked?.invoke(rs)
                                    }
                                )
                            )
                        ))

                        // Trend line needs only two points
                        if (index == 0 ||
                            index == sortedActs.lastIndex
                        ) {
                            // This sits inside the run's value check, so a first or last run
                            // without a value adds no endpoint. A single run gives index 0 ==
                            // lastIndex, but its trend is NaN, so no point is added.
                            trend?.takeIf { !it.isInfinite() && !it.isNaN() }?.let {
                                yearHashTrend.addOrCreate(key, Entry(x, it.toFloat()))
                            }
                        }
                    }
                }
            }

            // The casts only widen the value type of the same map objects. activityType is null
            // when there is no current run, which later hides the divider and main title.
            return ActivityTrendInsight(currentRunSummary?.type,
                currentHash as HashMap<ActivityMetric, List<Entry>>,
                yearHash as HashMap<ActivityMetric, List<Entry>>,
                yearHashTrend as HashMap<ActivityMetric, List<Entry>>,
                lowerBoundTimeStamp,
                upperBoundTimeStamp,
                selectedMetric,
                nonNullContext,
                onFilterIconPressed)
        }

        /**
         * Returns the run's value for a metric, or null for metrics not listed. takeIf turns zero
         * and negative values into null, so such runs are left out of both the fit and the chart.
         */
        private fun getTrendChartValueFor(actMetric: ActivityMetric, rs: RunSummary) : Double? {
            return when (actMetric) {
                ActivityMetric.DISTANCE -> rs.distance
                // A zero moving time gives 0.0 here, which the positive check below then turns
                // into null.
                ActivityMetric.PACE -> if (rs.movingTime > 0.0) Util.mpsToSecPerMi(rs.distance / rs.movingTime) else 0.0
                ActivityMetric.DURATION -> rs.movingTime

                ActivityMetric.POWER -> rs.avgPower
                ActivityMetric.LOWER_BODY_STRESS -> rs.lowerBodyStress
                ActivityMetric.STRESS -> rs.stress
                ActivityMetric.GROUND_CONTACT_TIME -> rs.avgGroundTime

                ActivityMetric.VERTICAL_OSCILLATION -> rs.avgVerticalOscillation
                ActivityMetric.LEG_SPRING_STIFFNESS -> rs.avgLegSpringStiffness

                ActivityMetric.HEART_RATE -> rs.avgHeartRate
                else -> null
            }.exhaustive()?.takeIf { it > 0 }
        }
    }

    /**
     * With a null view nothing is drawn and null is returned.
     */
    override fun buildView(view: View?): View? {
        view?.also { parent ->
            updateChartForMetric(view = parent)
        }
        return view
    }

    /**
     * Rebuilds the whole chart for the current selectedMetric, so it can be called again after
     * selectedMetric changes. Order matters: data is set before the axes are configured, and the
     * notify calls come last.
     */
    private fun updateChartForMetric(view: View?) {
        var roundDecimalPlaces = false
        view?.findViewById<View>(R.id.trendDividerLine)?.visibleIf(activityType != null)
        view?.findViewById<View>(R.id.trendContainer)?.visible()
        view?.findViewById<View>(R.id.filterIcon)?.setLordezaOnClickListener(onFilterIconPressed)

        // STRESS is forced to red; every other metric uses its own color. The same color tints the
        // title icon and fills the current-run circles.
        val color =
            if (selectedMetric == ActivityMetric.STRESS) {
                ColorUtil.getColor(R.color.colorRed)
            } else {
                selectedMetric.color
            }

        view?.findViewById<AppCompatTextView>(R.id.titleContainer)?.apply {
            // When activityType is null this starts with a space, but the main title container is
            // hidden in that case.
            text = "${activityType?.getDisplayText(nonNulContext) ?: ""} ${nonNulContext.getString(R.string.title_trends)}"
        }
        view?.findViewById<View>(R.id.mainTitleContainer)?.visibleIf(activityType != null)
        view?.findViewById<AppCompatTextView>(R.id.trendString)?.apply {
            text = selectedMetric.getDisplayName(nonNulContext)
            setCompoundDrawablesWithIntrinsicBounds(selectedMetric.iconRes ?: 0, 0, 0, 0)
            TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color!!))
        }

        val dataSets = ArrayList<ILordezaLineDataSet>()

        // First data set: every non-current run, drawn as small translucent white circles. The
        // line color is transparent, so only the points show.
        this.entriesHash[selectedMetric]?.let{ values ->
            LordezaLineDataSet(values.filterNotNull().sortedBy { it.x }, "").apply {
                setHighlightEnabled(true)
                setHighLightColor(Color.WHITE)
                setDrawCircles(true)
                val circleColor = ColorUtil.getColorWithAlphaFromRes(R.color.colorWhite, 0.3)
                this.circleColors = arrayListOf(circleColor)
                setCircleHoleColor(circleColor)
                setColor(Color.TRANSPARENT)
                setCircleRadius(2.0f)
                highlightLineWidth = 2.0f.pxToDp()
                dashPathEffectHighlight = DrawUtil.getDashPathEffect()
                setDrawValues(false)
                setDrawHorizontalHighlightIndicator(false)

                dataSets.add(this)
            }
        }
        // Second data set: the trend segment between its two endpoints, drawn as a white line.
        // Highlighting is off, so it does not take selection away from run points.
        this.trendLine[selectedMetric]?.let{ values ->
            LordezaLineDataSet(values.filterNotNull().sortedBy { it.x }, "").apply {
                setHighlightEnabled(false)
                setDrawCircles(false)
                setColor(Color.WHITE)
                setDrawValues(false)

                dataSets.add(this)
            }
        }
        // Added last, so it is drawn after the other sets. It uses larger circles in the metric
        // color to mark the current run.
        this.currentEntriesHash[selectedMetric]?.let{ values ->
            LordezaLineDataSet(values, "").apply {
                setHighlightEnabled(true)
                setDrawValues(false)
                setHighLightColor(Color.WHITE)
                highlightLineWidth = 1.0f.pxToDp()
                circleColors = arrayListOf(color)
                color?.let {
                    setCircleHoleColor(it)
                }
                setColor(Color.TRANSPARENT)
                setCircleRadius(4.0f)
                dashPathEffectHighlight = DrawUtil.getDashPathEffect()
                setDrawHorizontalHighlightIndicator(false)

                dataSets.add(this)
            }
        }

        val data = LordezaLineData(dataSets)

        val chart = view?.findViewById<LordezaLineChart>(R.id.trendChart)
        chart?.let {
            chart.data = data
            // setupChart receives the same lower bound used to offset the x values, for its month
            // formatter.
            this.setupChart(chart, lowerBoundTimeStamp)
        }

        // See if the chart needs to show partial months
        var currTimestamp = lowerBoundTimeStamp
        // Collects x offsets of month starts to use as forced labels. If the lower bound is on the
        // 1st, that day's start is labelled. Otherwise the date snaps to the 1st without a label.
        // Example: a window from Mar 15 to Jun 10 gives labels at Apr 1, May 1, Jun 1 and Jul 1.
        // The loop stops only after it reaches a month start at or past the upper bound.
        var currLocalDate = DateUtil.timestampToLocalDate(currTimestamp)
        var segments = mutableListOf<Float>().apply {
            DateUtil.localDateToTimestamp(currLocalDate).also { curr ->
                if (currLocalDate.dayOfMonth == 1) {
                    add((curr - currTimestamp).toFloat())
                } else {
                    currLocalDate = currLocalDate.withDayOfMonth(1)
                }
                currTimestamp = curr
            }

            while (currTimestamp < upperBoundTimeStamp) {
                currLocalDate = currLocalDate.plusMonths(1)
                currTimestamp = DateUtil.localDateToTimestamp(currLocalDate)
                add((currTimestamp - lowerBoundTimeStamp).toFloat())
            }
        }


        (chart?.xAxis as? LordezaChartXAxis)?.forcedLabels = segments.toFloatArray()
        // Pads the x range by Duration.ofDays(1).seconds (86,400) on both sides so that runs at
        // the window edges are not drawn on the axis boundary.
        chart?.xAxis?.axisMinimum = -Duration.ofDays(1).seconds.toFloat()
        chart?.xAxis?.axisMaximum = (upperBoundTimeStamp - lowerBoundTimeStamp) +
                Duration.ofDays(1).seconds.toFloat()

        // If there are no sets, no entries, or every y value is equal, the minimum is pulled down
        // to minDefault (or 0). Example: all values 150 with no defaults give a range of 0 to 200
        // instead of a zero-height range.
        val minMetricValue = data.yMin.let {
            var maxEntries: Int? = null
            val isInvalid = data.dataSets.run {
                if (isEmpty()) true
                else {
                    // maxEntries is the largest entry count across the sets, so it is zero only
                    // when every set is empty.
                    maxEntries = maxOf { set -> set.entryCount }
                    // check if all entries are the same or there are none
                    it == data.yMax || maxEntries == 0
                }
            }

            if (isInvalid) minOf(selectedMetric.minDefault ?: 0f, it)
            else it
        }
        // The mirror of the minimum check: it raises the maximum to maxDefault (or 200) under the
        // same conditions.
        val maxMetricValue = data.yMax.let {
            var maxEntries: Int? = null
            val isInvalid = data.dataSets.run {
                if (isEmpty()) true
                else {
                    maxEntries = maxOf { set -> set.entryCount }
                    // check if all values are the same or there are none
                    it == data.yMin || maxEntries == 0
                }
            }

            if (isInvalid) maxOf(selectedMetric.maxDefault ?: 200f, it)
            else it
        }
        // The first element of the result is the list of y label values. Its first and last values
        // become the axis bounds below, and its last value picks the duration format.
        val labelsDecimalPlaces = LordezaChartYAxisRenderer.getEntryLabelsWithDecimals(minMetricValue, maxMetricValue, 6, roundDecimalPlaces,
            selectedMetric == ActivityMetric.PACE, 1f)

        val yAxisMetricsFormatter = if (selectedMetric == ActivityMetric.DURATION) {
            // Passes true only when the top label is below 600 seconds (ten minutes). An empty
            // label list passes false.
            DurationFormatter(labelsDecimalPlaces.first.lastOrNull()?.let { value -> value < Duration.ofMinutes(10).seconds } ?: false)
        } else {
            MetricsChartValueFormatter(
                selectedMetric,
                MeasurementUnit.globalVarUnit
            )
        }

        chart?.axisLeft?.isGranularityEnabled = false
        // Zero extra space keeps the axis ends exactly at the outermost forced labels.
        chart?.axisLeft?.spaceTop = 0f
        chart?.axisLeft?.spaceBottom = 0f
        chart?.axisLeft?.valueFormatter = yAxisMetricsFormatter
        (chart?.axisLeft as? LordezaChartYAxis)?.forcedLabels = labelsDecimalPlaces.first
        (chart?.axisLeft as? LordezaChartYAxis)?.axisMinimum = labelsDecimalPlaces.first.firstOrNull()
            ?: selectedMetric.minDefault ?: 200f
        (chart?.axisLeft as? LordezaChartYAxis)?.axisMaximum = labelsDecimalPlaces.first.lastOrNull()
            ?: selectedMetric.maxDefault ?: 200f
        // Pace is inverted so that smaller pace values plot higher.
        chart?.axisLeft?.isInverted = (selectedMetric == ActivityMetric.PACE)

        (chart?.axisLeft as? LordezaChartYAxis)?.axisTitle = selectedMetric
            .metricValue(null, MeasurementUnit.globalVarUnit)
            .getUnitString(nonNulContext)

        // The data's bounds are recomputed first, then the chart recomputes from them. After that
        // the zoom is reset and the view is redrawn and laid out with the new axes.
        chart?.data?.notifyDataChanged()
        chart?.notifyDataSetChanged()
        chart?.postInvalidate()
        chart?.resetZoom()
        chart?.invalidate()
        chart?.requestLayout()
    }

    /**
     * Applies the shared base setup, then limits interaction: no tap highlighting, no double-tap
     * or pinch zoom, and dragging only after a long press. It attaches the tooltip marker and a
     * month formatter tied to the window's lower bound.
     */
    fun setupChart(chart: LordezaLineChart, lowerBoundDate: Long) {
        chart.baseSetup(YAxis.AxisDependency.LEFT, true)
        chart.isHighlightPerTapEnabled = false
        chart.setBackgroundColor(ColorUtil.getColor(R.color.colorTransparent))
        chart.offsetLeftAndRight(0)
        chart.isDoubleTapToZoomEnabled = false
        chart.setPinchZoom(false)
        chart.isDragEnabledOnlyAfterLongTap = true

        val mv = TitleDescIconItemMarker(nonNulContext)
        mv.chartView = chart
        chart.marker = mv

        chart.xAxis.valueFormatter = ShortMonthFormatter(lowerBoundDate)
    }

    /**
     * Any two instances of this class count as the same item, whatever data they hold.
     */
    override fun areItemsTheSame(otherInsight: InsightsTypeAble): Boolean {
        return otherInsight is ActivityTrendInsight
    }

    /**
     * Compares every field except nonNulContext and onFilterIconPressed. A different context or
     * callback alone does not make the contents differ.
     */
    override fun areContentsTheSame(otherInsight: InsightsTypeAble): Boolean {
        return otherInsight.let { theOther ->
            return@let if (theOther is ActivityTrendInsight) {
                activityType == theOther.activityType &&
                        currentEntriesHash == theOther.currentEntriesHash &&
                        entriesHash == theOther.entriesHash &&
                        trendLine == theOther.trendLine &&
                        lowerBoundTimeStamp == theOther.lowerBoundTimeStamp &&
                        upperBoundTimeStamp == theOther.upperBoundTimeStamp &&
                        selectedMetric == theOther.selectedMetric
            } else {
                false
            }
        }
    }
}
