/*
 * Base fragment for a post-run metric chart: it sets up a line chart with two left axes and fills
 * it with per-metric time series, normalized onto one shared scale. onViewCreated gets the
 * activity-scoped view models and the optional duration range, then setupChart draws an empty
 * placeholder. A subclass later calls updateAllChartInfo, which copies and trims the data, picks a
 * base metric and maps every other metric onto its scale. It then sets the axes, x range and
 * marker on the main thread. The range fields and forceZeroMin are shared by most methods, so they
 * must be set before any drawing.
 */
package com.lordeza.pioneer.post_run

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.axis.LordezaChartYAxis
import com.lordeza.chart.axis.renderer.LordezaChartYAxisRenderer
import com.lordeza.chart.line.ILordezaLineDataSet
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.chart.line.LordezaTwoLeftAxisLineChart
import com.lordeza.chart.util.getRawYValueOrZeroDouble
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.chart.formatter.MetricsChartValueFormatter
import com.lordeza.pioneer.chart.marker.LordezaSimpleTopDurationMarker
import com.lordeza.pioneer.extensions.addLimitLineFixMaxToFitIfNeeded
import com.lordeza.pioneer.extensions.baseSetup
import com.lordeza.pioneer.extensions.getColor
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getLordezaRawMaxOrNull
import com.lordeza.pioneer.extensions.getLordezaRawMinOrNull
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.extensions.replaceInSameIndexIfPresent
import com.lordeza.pioneer.extensions.setYAxisMinMaxFormatter
import com.lordeza.pioneer.extensions.setYaxisMinMax
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivityMetric.DURATION
import com.lordeza.pioneer.model.activity.ActivityMetric.ELEVATION
import com.lordeza.pioneer.model.activity.ActivityMetric.GRADE
import com.lordeza.pioneer.model.activity.ActivityMetric.PACE
import com.lordeza.pioneer.model.activity.ActivityMetric.POWER
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.model.activity.sortByPostRunSortOrder
import com.lordeza.pioneer.post_run.runchartpicker.PostRunActivityViewModel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration
import java.util.EnumMap
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Subclasses supply the chart, the flags for which metrics to show, the data sets to display and
 * the split option. The base class turns these into axis and range setup and into header items for
 * the selected point or segment.
 */
abstract class PostRunChartFragment : LordezaFragment(), OnChartValueSelectedListener {

    /**
     * Assigned in onViewCreated only if still uninitialized, so a value set before the view is
     * created is kept. Every method that reads the view model's data needs it set first.
     */
    lateinit var sharedViewModel: PostRunActivityViewModel
    /**
     * Always replaced by the activity-scoped instance on each onViewCreated.
     */
    lateinit var fullScreenSharedViewModel: PostRunFragmentMetricPickerViewModel

    /**
     * Together with chartDurationRangeEnd, marks a sub-range on the x axis. The chart counts as
     * ranged only when both differ from NO_VALUE.
     */
    protected var chartDurationRangeStart = PostRunBaseFragment.NO_VALUE
    protected var chartDurationRangeEnd = PostRunBaseFragment.NO_VALUE

    /**
     * When true, most metric axes start at 0 or lower. It feeds baseSetup, the min/max formatter,
     * getIndividualChartMinMax and the left axis minimum in setupRegularAxis.
     */
    protected open var forceZeroMin = true

    /**
     * When true, each left/right percentage metric in the segment header also gets two items with
     * the derived raw left and right averages.
     */
    protected open val addRawLeftRightMetric = false

    abstract val postRunChart: LordezaTwoLeftAxisLineChart
    abstract val filterMetricsToShow: EnumMap<ActivityMetric, Boolean>
    /**
     * The set actually shown on the chart. The lineData built in updateAllChartInfo is used only
     * for axis and limit-line calculations.
     */
    abstract val allDataSets: LordezaLineData?
    abstract val correctSegmentForSummaries: ActivitySegment?
    abstract val selectedOptionType: SplitOptionType?
    abstract var lineData: List<LordezaLineDataSet>?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Guard so that an injected view model is not overwritten.
        if (!::sharedViewModel.isInitialized) {
            sharedViewModel = ViewModelProvider(requireActivity()).get(PostRunActivityViewModel::class.java)
        }
        fullScreenSharedViewModel =
            ViewModelProvider(requireActivity()).get(PostRunFragmentMetricPickerViewModel::class.java)

        // A missing argument or a missing Bundle both fall back to NO_VALUE, which leaves the
        // chart unranged.
        chartDurationRangeStart = arguments?.getFloat("RANGE_START", PostRunBaseFragment.NO_VALUE) ?: PostRunBaseFragment.NO_VALUE
        chartDurationRangeEnd = arguments?.getFloat("RANGE_END", PostRunBaseFragment.NO_VALUE) ?: PostRunBaseFragment.NO_VALUE

        // Must run after the range is read: the placeholder's x extent and the range shading both
        // depend on it.
        setupChart()
    }

    /**
     * Places background bars at the split boundaries from getBackgroundBarsFloatArray, using the
     * two given colors. It has no effect if the x axis is not a LordezaChartXAxis.
     */
    internal fun drawBackgroundBars(
        colors: IntArray = intArrayOf(
            getColor(R.color.colorBackground),
            ColorUtil.getColor(R.color.colorBackgroundSecondary)
        )
    ) {
        (postRunChart.xAxis as? LordezaChartXAxis)?.apply {
            fullHeightBackgroundBarsBehindData = getBackgroundBarsFloatArray()
            fullHeightBackgroundBarsBehindDataColors = colors
        }
    }

    /**
     * Builds the boundary positions from either the manual analysis blocks or the split segments.
     * The sorted set removes shared edges: segments 0–100 and 100–250 give 0, 100, 100, 250, which
     * becomes 0, 100, 250. Any other option type, or null, gives an empty array.
     */
    protected open fun getBackgroundBarsFloatArray(): FloatArray = when (selectedOptionType) {
        SplitOptionType.DETAIL, SplitOptionType.SUMMARY -> sharedViewModel.manualAnalysisBlocks.getStartEndRanges()
        SplitOptionType.MANUAL, SplitOptionType.DISTANCE -> getCorrectSplitsSegments().flatMap { listOf(it.startIndex, it.endIndex) }
        else -> emptyList()
    }.map { it.toFloat() }.toSortedSet().toFloatArray()

    /**
     * DISTANCE reads distanceSegments and every other option reads manualSegments. Missing splits
     * data gives an empty list.
     */
    protected fun getCorrectSplitsSegments() = sharedViewModel.splitsDataIfPossible.let {
        if (selectedOptionType == SplitOptionType.DISTANCE) {
            it?.distanceSegments
        } else {
            it?.manualSegments
        }
    } ?: emptyList()

    /**
     * A ranged chart reads the view model's ranged graph data; otherwise it reads the full data
     * points.
     */
    protected fun getCorrectDataToChart(): Map<ActivityMetric, LordezaLineDataSet> =
        if (isRangedChart()) sharedViewModel.rangedGraphData else sharedViewModel.dataPoints

    protected fun isRangedChart(): Boolean = chartDurationRangeStart != PostRunBaseFragment.NO_VALUE && chartDurationRangeEnd != PostRunBaseFragment.NO_VALUE

    protected fun setupRegularAxis(
        axisTitle: String?,
        baseActivityMetric: ActivityMetric,
        baseMinMax: Pair<Float, Float>,
        correctFormatter: MetricsChartValueFormatter,
        rawBaseActivity: ActivityMetric,
        activityDetail: ActivityDetail?,
        data: LordezaLineData,
        generateGraphData: Map<ActivityMetric, LordezaLineDataSet>,
        showCriticalPower: Boolean
    ) {
        // Configures the left axis for the base metric and adds or removes the critical power
        // line. The axis is disabled when pace is the raw base metric, because pace is shown on
        // the inverted right axis.
        val axisLeft = postRunChart.axisLeft

        // POWER max is for the critical power line to not go above bounds
        val pair = getIndividualChartMinMax(
            generateGraphData,
            ActivityMetric.POWER,
            forceZeroMin,
            overrideMaxYPowerRegularValue = activityDetail?.criticalPower?.toFloat()
        )

        (axisLeft as? LordezaChartYAxis)?.let { axis ->
            setupAxisWith(
                axis,
                axisTitle,
                when (baseActivityMetric) {
                    // Elevation always uses the computed minimum, even when it is above 0. Other
                    // metrics, with forceZeroMin set, clamp the minimum to at most 0, so a base
                    // range of 40..300 starts at 0. A null minimum is passed through unchanged.
                    ELEVATION -> baseMinMax.first
                    else -> if (forceZeroMin) baseMinMax.first.coerceAtMost(0f) else null
                },
                // To avoid invalid axis when metrics has always 0s
                if (generateGraphData[baseActivityMetric]?.yMax == 0f) {
                    // A base data set whose max is exactly 0 would otherwise give an empty axis
                    // range, so the metric's default max or Y_MAX_IF_ZERO is used instead.
                    baseActivityMetric.maxDefault ?: PostRunBaseFragment.Y_MAX_IF_ZERO
                } else if (activityDetail?.criticalPower != null && showCriticalPower()) {
                    // Takes the larger of the base top and the POWER scale top, so the critical
                    // power line stays inside the axis.
                    baseMinMax.second.coerceAtLeast(pair.second)
                } else {
                    // A null max is passed through to setYaxisMinMax unchanged.
                    null
                },
                correctFormatter,
                enabled = rawBaseActivity != PACE
            )
        }

        if (showCriticalPower) {
            // A power base metric shares the raw power scale, so the critical power value is drawn
            // as is. Other bases have their lines normalized, so the value is mapped from the
            // POWER range onto baseMinMax, as the lines are.
            val criticalPowerValue = if (baseActivityMetric.isPowerMetric) {
                activityDetail?.criticalPower?.toFloat() ?: 0f
            } else {
                Util.getNormalizedYFor(
                    activityDetail?.criticalPower?.toFloat() ?: 0f,
                    pair,
                    baseMinMax
                )
            }
            addCriticalLineToYAxis(
                activityDetail,
                axisLeft,
                data,
                criticalPowerValue,
                nonNullContext
            )
        } else {
            // Clears any critical power line left over from an earlier update.
            axisLeft.removeAllLimitLines()
        }
    }

    /**
     * Builds one header item per displayed metric from the segment's average stats, in display
     * sort order. A metric with no stats shows an average of 0. AIR_POWER is passed with
     * AIR_POWER_PERCENT to replaceInSameIndexIfPresent before the items are built.
     */
    protected open fun getTopOfViewInfoOfSelectedMetricsToChart(segment: ActivitySegment): List<TitleDescIconItem> =
        getOnlyDisplayedMetricsInSortingOrder().toMutableList().apply {
            replaceInSameIndexIfPresent(
                ActivityMetric.AIR_POWER,
                ActivityMetric.AIR_POWER_PERCENT
            )
        }.run {
            val globalVarUnit = MeasurementUnit.globalVarUnit
            flatMap { metric ->

                (segment.stats.metricStats[metric]?.averageval?.toFloat() ?: 0f).let { average ->
                    arrayListOf<TitleDescIconItem>(
                        TitleDescIconItem(
                            metric.getDisplayName(nonNullContext) ?: "",
                            if (metric.isLeftRightPercentage) {
                                // A left/right percentage shows the left share and the rest of
                                // 100. An average of 48 gives "48/52 %" before number formatting,
                                // and an average of 0 shows the "-/- %" placeholder.
                                if (average.toDouble() == 0.0) {
                                    "-/- %"
                                } else {
                                    "${metric.metricValue(
                                        average.toDouble(),
                                        globalVarUnit
                                    ).getFormattedString()}" +
                                            "/" +
                                            "${metric.metricValue(
                                                abs(100f - average).toDouble(),
                                                globalVarUnit
                                            ).getFormattedString()} %"
                                }
                            } else {
                                // Any other metric shows its average, formatted with its unit.
                                metric.metricValue(average.toDouble(), globalVarUnit).getFormattedStringWithUnit(
                                    nonNullContext
                                )
                            },
                            metric.iconRes ?: 0,
                            metric.colorRes ?: android.R.color.white,
                            item = metric
                        )
                    ).also { metricData ->
                            if (addRawLeftRightMetric && metric.isLeftRightPercentage) {
                                // Requires leftRawMetric to be non-null for every left/right
                                // percentage metric whenever addRawLeftRightMetric is true; the !!
                                // throws otherwise.
                                metricData.addAll(
                                    (metric.leftRawMetric!!).let { leftRawMetric ->
                                        val rawLeftAverage =
                                            segment.stats.metricStats[leftRawMetric]?.averageval
                                                ?: 0.0
                                        val percentLeft =
                                            segment.stats.metricStats[metric]?.averageval
                                                ?: 0.0

                                        val percentRight = 100.0 - percentLeft
                                        // Derives the right raw average from the left raw average
                                        // and the left share: 120 at 48% left gives 52 * 120 / 48
                                        // = 130. A 0% left share yields 0, which avoids dividing
                                        // by zero.
                                        val rawRightAverage = if (percentLeft != 0.0) percentRight * rawLeftAverage / percentLeft else 0.0
                                        arrayListOf(
                                            TitleDescIconItem(
                                                nonNullContext.getString(
                                                    R.string.title_string_left,
                                                    leftRawMetric.shortAcronym(nonNullContext)
                                                ),
                                                leftRawMetric.metricValue(
                                                    rawLeftAverage,
                                                    globalVarUnit
                                                ).getFormattedStringWithUnit(nonNullContext),
                                                leftRawMetric.iconRes ?: 0,
                                                leftRawMetric.colorRes
                                            ),
                                            TitleDescIconItem(
                                                nonNullContext.getString(
                                                    R.string.title_string_right,
                                                    leftRawMetric.shortAcronym(nonNullContext)

                                                ),
                                                leftRawMetric.metricValue(
                                                    rawRightAverage,
                                                    globalVarUnit
                                                ).getFormattedStringWithUnit(nonNullContext),
                                                leftRawMetric.iconRes ?: 0,
                                                leftRawMetric.colorRes
                                            )
                                        )
                                    }
                                )
                            }
                        }
                }
            }
        }

    /**
     * Returns the value range for one metric, snapped to axis labels. The max is the raw max, or
     * the metric default when the data is missing or 0. For power metrics it is raised to at least
     * the override, so a raw max of 250 with an override of 300 uses 300. The min is 0 only when
     * takeZeroAsMin and forceZeroMin are both true; otherwise it is the raw min, or 0 when none
     * exists.
     */
    protected fun getIndividualChartMinMax(
        generateGraphData: Map<ActivityMetric, LordezaLineDataSet>,
        activityMetric: ActivityMetric,
        takeZeroAsMin: Boolean = true,
        isAxisInverted: Boolean = false,
        overrideMaxYPowerRegularValue: Float?
    ): Pair<Float, Float> {
        val dataSet = generateGraphData[activityMetric]
        val maxY = dataSet?.getLordezaRawMaxOrNull().let {
            if (it == null || it == 0f) {
                activityMetric.maxDefault ?: PostRunBaseFragment.Y_MAX_IF_ZERO
            } else {
                it

            }.let { max ->
                if (activityMetric.isPowerMetric && overrideMaxYPowerRegularValue != null) {
                    max.coerceAtLeast(overrideMaxYPowerRegularValue)
                } else {
                    max
                }
            }
        }
        val minY = if (!takeZeroAsMin || !forceZeroMin) {
            dataSet?.getLordezaRawMinOrNull() ?: 0f
        } else {
            0f
        }

        // The first and last entries of the label list returned by the renderer become the range
        // ends. An empty list falls back to 0 and 200.
        val pair = LordezaChartYAxisRenderer.getEntryLabelsWithDecimals(minY, maxY, 6, false, isAxisInverted, 1f)
        return (pair.first.firstOrNull() ?: 0f) to (pair.first.lastOrNull() ?: 200f)
    }

    /**
     * Applies the shared chart setup, then draws the placeholder and registers this fragment for
     * value selection.
     */
    protected fun setupChart() {
        postRunChart.baseSetup(YAxis.AxisDependency.LEFT, true, defaultYAxisMinAtZero = forceZeroMin)

        postRunChart.apply {
            // Tapping does not highlight points, and dragging needs a long tap first.
            setHighlightPerTapEnabled(false)
            setDragEnabledOnlyAfterLongTap(true)
            // The left axis takes its min/max from the POWER data set until updateAllChartInfo
            // switches it to the base metric.
            setTakeMinMaxForLeftAxisFromDataSetIdentifier(ActivityMetric.POWER.toString())
            setYAxisMinMaxFormatter(if(forceZeroMin) 0f else null)
        }

        (postRunChart.xAxis as? LordezaChartXAxis)?.forceLabelsDistanceToGranularity = true
        // Four x labels are requested, and the x axis keeps label spacing tied to granularity.
        postRunChart.xAxis.labelCount = 4

        setupDefaultEmptyChart()
        postRunChart.setOnChartValueSelectedListener(this)
    }

    /**
     * Runs the data work in the caller's context and only switches to the main thread for chart
     * changes. It must be called from a coroutine, and it returns early without touching the chart
     * if the fragment is no longer added.
     */
    internal suspend fun updateAllChartInfo(
        dataPoints: Map<ActivityMetric, LordezaLineDataSet>,
        rawBaseActivity: ActivityMetric,
        onlyDisplayedMetricsInSortingOrder: List<ActivityMetric>,
        activityDetail: ActivityDetail?
    ) {
        // Each metric's set is copied without nulls, and on a ranged chart it is trimmed to the
        // range widened by the threshold. With a range of 600..1200 and a threshold of 60, the
        // bounds passed are 540 and 1260; floor and ceil widen fractional ends outward.
        val generateGraphData: Map<ActivityMetric, LordezaLineDataSet> = dataPoints.map {
            val dataSet = if (chartDurationRangeStart == PostRunBaseFragment.NO_VALUE || chartDurationRangeEnd == PostRunBaseFragment.NO_VALUE) {
                it.value.copyWithoutNulls()
            } else {
                val startEndDataThreshold = getStartEndDataThreshold()

                it.value.copyWithoutNulls(
                    floor(chartDurationRangeStart - startEndDataThreshold).toInt(),
                    ceil(chartDurationRangeEnd + startEndDataThreshold).toInt()
                )
            }

            // Refreshed here so that the max and min read later reflect the copied values.
            dataSet.notifyDataSetChanged()
            it.key to dataSet
        }.toMap()

        // before we start setting up the min max, we need to know do some validation to avoid extreme paces
        val rawAvgPace =
            generateGraphData.get(PACE)?.values?.mapNotNull { it?.takeIf { it.y != 0f }?.y?.toDouble() }
        // The bounds are taken from the standard-deviation helper with the pace validator. The
        // lower end is clamped to at least 0, and a null result gives 0 to 0.
        val standardDeviationPaceBoundaries = ActivityAnalysysUtil.standardDeviationMinMAx(
            rawAvgPace,
            3,
            ActivityAnalysysUtil.paceRangeValidator
        )?.let {
            it.first.toFloat().coerceAtLeast(0f) to it.second.toFloat()
        } ?: 0f to 0f
        // Pace is plotted against the right axis, which setupInvertedAxis configures.
        generateGraphData[PACE]?.axisDependency = YAxis.AxisDependency.RIGHT

        // This granularity is used only for the right pace axis, and it comes from the pace
        // bounds.
        val granularity = ActivityAnalysysUtil.getCorrectDurationGranularity(
            standardDeviationPaceBoundaries.first,
            standardDeviationPaceBoundaries.second
        )

        // Pace lives on the right axis, so the left scale needs another metric. With pace as the
        // base, the displayed metric at index 1 is used, or POWER when pace is the only one. An
        // empty display list leaves pace as the base.
        val inversePointBase = if (rawBaseActivity == PACE && onlyDisplayedMetricsInSortingOrder.size > 1) {
            onlyDisplayedMetricsInSortingOrder[1]
        } else if (rawBaseActivity == PACE && onlyDisplayedMetricsInSortingOrder.size == 1) {
            POWER
        } else {
            rawBaseActivity
        }

        // Null unless critical power is shown, so power scales are raised to fit the critical
        // power line only when it is drawn.
        val overrideMaxYPowerRegularValue = getOverrideMaxYPowerRegularValue()

        // POWER max is for the critical power line to not go above bounds
        val baseMinMax = getIndividualChartMinMax(
            generateGraphData,
            inversePointBase,
            takesZeroAsMin(inversePointBase),
            overrideMaxYPowerRegularValue = overrideMaxYPowerRegularValue?.toFloat()
        )

        // Pace values outside (0, 90 minutes) are dropped
        generateGraphData[PACE]?.apply {
            // Out-of-range entries become null rather than being removed, so the list keeps its
            // length. The bounds above were computed before this filter, and 5400 itself is
            // excluded.
            values = values.map {
                it?.takeIf {
                    it.y > 0 && it.y < 90 * 60
                }
            }
            notifyDataSetChanged()
        }

        generateGraphData.forEach {
            val metric = it.key
            val lineDataSet = it.value

            lineDataSet.apply {
                // Only the raw base metric's line responds to selection, with a thin dashed white
                // vertical indicator.
                isHighlightEnabled = metric == rawBaseActivity
                lineWidth = 1f
                maxXSpaceBetweenDataPointsLine = 1f
                if (isHighlightEnabled) {
                    highLightColor = Color.WHITE
                    highlightLineWidth = 1f.pxToDp()
                    setDrawHorizontalHighlightIndicator(false)
                    dashPathEffectHighlight = DrawUtil.dashPathEffect
                }
            }

            // Pace and power metrics sharing the base power scale are left unnormalized
            if (metric == PACE || inversePointBase.isPowerMetric && metric.isPowerMetric)
                return@forEach

            // The metric's own range, used as the source scale when mapping its values onto
            // baseMinMax.
            val metricMinMax = getIndividualChartMinMax(
                generateGraphData,
                metric,
                takesZeroAsMin(metric),
                overrideMaxYPowerRegularValue = overrideMaxYPowerRegularValue?.toFloat()
            )

            // The normalized y is computed from the entry's data field, which is expected to hold
            // the raw Float. An entry whose data is not a Float is treated as 0.
            lineDataSet.values.forEach {
                it?.apply {
                    y = Util.getNormalizedYFor(
                        (data as? Float) ?: 0f,
                        metricMinMax,
                        baseMinMax
                    )
                }
            }

            lineDataSet.notifyDataSetChanged()
        }

        // Sets are ordered by descending sortOrder, with ties broken by metric name.
        val comparator =
            compareByDescending<ActivityMetric> { it.sortOrder }.thenBy { it.toString() }
        // DURATION is never plotted. A metric missing from filterMetricsToShow counts as hidden
        // because only an explicit true passes the filter.
        lineData =
            generateGraphData.toSortedMap(comparator)
                .filter { it.key != DURATION && filterMetricsToShow[it.key] == true }
                .values
                .toList()
                .mapNotNull { it.copyWithoutNulls() }
                .let { listData ->
                    listData.toList()
                }

        // A detached fragment has no context for string or color lookups, so no chart work is
        // done.
        if(!isAdded) return

        val set = allDataSets
        val formatter = MetricsChartValueFormatter(
            rawBaseActivity,
            MeasurementUnit.globalVarUnit
        )

        withContext(Dispatchers.Main) {
            // The chart shows allDataSets; the LordezaLineData built below is used only for the x
            // range and the critical power line.
            postRunChart.data = set
            // After normalization, the left axis follows the base metric's set rather than POWER.
            postRunChart.setTakeMinMaxForLeftAxisFromDataSetIdentifier(
                inversePointBase.toString()
            )

            val data = LordezaLineData(lineData ?: emptyList())

            // The axis title uses the raw base metric's unit, even when the left scale comes from
            // another metric.
            val axisTitle = rawBaseActivity.metricValue(
                measurementUnit = MeasurementUnit.globalVarUnit
            ).getUnitString(nonNullContext)
            // The right axis is given the pace bounds and is visible only when pace is the raw
            // base metric.
            setupInvertedAxis(
                standardDeviationPaceBoundaries,
                formatter,
                granularity,
                rawBaseActivity,
                axisTitle = axisTitle
            )

            setupRegularAxis(
                axisTitle,
                inversePointBase,
                baseMinMax,
                formatter,
                rawBaseActivity,
                activityDetail,
                data,
                generateGraphData,
                showCriticalPower()
            )

            // The x range comes from the DURATION set in generateGraphData, which lineData leaves
            // out.
            updateXAxisDraw(
                generateGraphData,
                data
            )

            // A new marker is attached to the chart on each update.
            postRunChart.marker = LordezaSimpleTopDurationMarker(nonNullContext).apply {
                setChartView(postRunChart)
            }
            postRunChart.notifyDataSetChanged()
            postRunChart.invalidate()
        }

    }

    /**
     * Decides whether the critical power line is drawn and whether power scales are raised to fit
     * it.
     */
    abstract fun showCriticalPower(): Boolean

    /**
     * Returns the activity's critical power only while the line is shown, and null otherwise.
     */
    private fun getOverrideMaxYPowerRegularValue(): Double? {
        var overrideMaxYPowerRegularValue: Double? = null
        if (showCriticalPower()) {
            overrideMaxYPowerRegularValue = sharedViewModel.activityDetail?.criticalPower
        }
        return overrideMaxYPowerRegularValue
    }

    /**
     * Elevation and grade never force a zero minimum; their raw minimum is used. Every other
     * metric follows forceZeroMin.
     */
    protected open fun takesZeroAsMin(metric: ActivityMetric) = when (metric) {
        ELEVATION, GRADE -> false
        else -> forceZeroMin
    }

    /**
     * Keeps only metrics flagged true, in the post-run sort order.
     */
    protected open fun getOnlyDisplayedMetricsInSortingOrder(): List<ActivityMetric> =
        filterMetricsToShow.filter { it.value }.keys.toList().sortByPostRunSortOrder()

    /**
     * Draws axes for an empty chart before data arrives. The x extent is the range end when one is
     * set; otherwise it is MOVING_TIME from the arguments. The 3600-second fallback applies only
     * when arguments is null, since a Bundle without MOVING_TIME returns 0.0.
     */
    protected fun setupDefaultEmptyChart() {
        val maxSeconds =
            if (chartDurationRangeEnd != PostRunBaseFragment.NO_VALUE) chartDurationRangeEnd else arguments?.getDouble("MOVING_TIME")
                ?.toFloat() ?: Duration.ofHours(1).seconds.toFloat()
        // The first displayed metric sets the placeholder axes, with POWER used when nothing is
        // displayed.
        val metricToDraw = getOnlyDisplayedMetricsInSortingOrder().firstOrNull() ?: POWER

        metricToDraw.minDefault?.let {
            postRunChart.axisLeft.axisMinimum = it
        }

        metricToDraw.maxDefault?.let {
            postRunChart.axisLeft.axisMaximum = it
        }

        val mapOfValueEntry = hashMapOf(
            DURATION to LordezaLineDataSet(
                arrayListOf(
                    Entry(0f, 0f),
                    Entry(maxSeconds, metricToDraw.maxDefault ?: POWER.maxDefault ?: 500f)
                ),
                DURATION.getDisplayName(nonNullContext)
            )
        )

        // A two-point DURATION set from 0 to maxSeconds gives updateXAxisDraw an x range without
        // any real data.
        updateXAxisDraw(mapOfValueEntry, LordezaLineData(mapOfValueEntry[DURATION] as ILordezaLineDataSet))
        val formatter = MetricsChartValueFormatter(
            metricToDraw,
            MeasurementUnit.globalVarUnit
        )

        val axisTitle = metricToDraw.metricValue(measurementUnit = MeasurementUnit.globalVarUnit).getUnitString(nonNullContext)

        // Pace has no left axis; the inverted right axis is set from the pace defaults instead.
        if (metricToDraw == PACE) {
            postRunChart.axisLeft.isEnabled = false
            val min = metricToDraw.minDefault ?: 0f
            val max = metricToDraw.maxDefault ?: 0f

            setupInvertedAxis(
                min to max,
                formatter,
                ActivityAnalysysUtil.getCorrectDurationGranularity(min, max),
                metricToDraw,
                axisTitle
            )
        } else {

            (postRunChart.axisLeft as? LordezaChartYAxis)?.let { axis ->
                setupAxisWith(
                    axis,
                    axisTitle,
                    metricToDraw.minDefault ?: 0f,
                    metricToDraw.maxDefault ?: 200f,
                    formatter
                )
            }
        }

        // Empty data leaves the axes configured but draws no lines.
        postRunChart.data = LordezaLineData(ArrayList<ILordezaLineDataSet>())
        postRunChart.invalidate()
    }

    /**
     * Sets the x axis bounds, label format, granularity and range shading. Without a ranged chart,
     * the bounds are the DURATION set's xMin and xMax, or 0 when it is missing. A ranged chart
     * pads both ends by the threshold: 600..1200 with a threshold of 60 gives 540..1260. The
     * padded ends are clamped to 0 and to data.xMax.
     */
    protected fun updateXAxisDraw(
        graphData: Map<ActivityMetric, LordezaLineDataSet>,
        data: LordezaLineData
    ) {
        val durationDataSet = graphData[DURATION]
        val maxXValue = durationDataSet?.xMax ?: 0f
        var minXValue = durationDataSet?.xMin ?: 0f

        val startEndDataThreshold = getStartEndDataThreshold()

        val xMax: Float
        if (isRangedChart()) {
            minXValue = (chartDurationRangeStart - startEndDataThreshold).coerceAtLeast(0f)
            xMax = (chartDurationRangeEnd + startEndDataThreshold).coerceAtMost(data.xMax)

        } else {
            xMax = maxXValue
        }
        postRunChart.xAxis.axisMinimum = minXValue
        postRunChart.xAxis.axisMaximum = xMax

        // Spans under 600 seconds switch the duration labels to seconds and mm:ss.
        val forceSecondsAndMMSS = (xMax - minXValue) < Duration.ofMinutes(10).seconds.toInt()

        postRunChart.xAxis.valueFormatter = DurationFormatter(forceSecondsAndMMSS)

        // Granularity follows the visible span. Even start values are required only when that
        // granularity, in seconds, is in intervalsReqiringEvenStartValue.
        val correctDurationGranularity = ActivityAnalysysUtil.getCorrectDurationGranularity(minXValue, xMax)
        postRunChart.xAxis.granularity = correctDurationGranularity
        (postRunChart.xAxis as? LordezaChartXAxis)?.requiresEvenStartValue = (
            ActivityAnalysysUtil.intervalsReqiringEvenStartValue.contains(
                Duration.ofSeconds(
                    correctDurationGranularity.toLong()
                )
            )
        )
        updateRangeLinesWithShadows(minXValue, xMax)
    }

    /**
     * The padding is the range length times RANGE_OUT_PERCENTAGE, floored. It is only meaningful
     * on a ranged chart.
     */
    protected fun getStartEndDataThreshold() = floor((chartDurationRangeEnd - chartDurationRangeStart) * PostRunBaseFragment.RANGE_OUT_PERCENTAGE)

    /**
     * Existing limit lines are cleared first, so repeated updates do not stack lines. A ranged
     * chart gets foreground bars at the four bounds and two blue lines at the range edges. An
     * unranged chart clears the bars.
     */
    private fun updateRangeLinesWithShadows(xMin: Float, xMax: Float) {
        (postRunChart.xAxis as? LordezaChartXAxis)?.apply {
            removeAllLimitLines()
            if (isRangedChart()) {
                fullHeightForegroundBarsColors = (
                    intArrayOf(
                        getColor(R.color.colorBackgroundTranslucent70),
                        Color.TRANSPARENT
                    )
                )
                fullHeightForegroundBars = (
                    floatArrayOf(
                        xMin,
                        chartDurationRangeStart,
                        chartDurationRangeEnd,
                        xMax
                    )
                )
                val primaryColor = getColor(R.color.colorBlue)
                addLimitLine(createLimitLine(chartDurationRangeStart, primaryColor))
                addLimitLine(createLimitLine(chartDurationRangeEnd, primaryColor))
            } else {
                fullHeightForegroundBars = floatArrayOf()
            }
        }
    }

    /**
     * Builds a 2-wide vertical line at the given x. It is used for both the start and the end
     * edge.
     */
    private fun createLimitLine(chartDurationRangeStart: Float, @ColorInt color: Int) =
        LimitLine(chartDurationRangeStart).apply {
            lineWidth = 2f
            lineColor = color
        }

    /**
     * Zero top and bottom space keeps the axis at the min and max handed to setYaxisMinMax. Limit
     * lines are drawn even when they fall outside the data.
     */
    protected fun setupAxisWith(
        axis: LordezaChartYAxis,
        axisTitle: String?,
        min: Float?,
        max: Float?,
        correctFormatter: MetricsChartValueFormatter,
        enabled: Boolean = true
    ) {
        axis.apply {
            this.axisTitle = axisTitle
            setSpaceBottom(0f)
            setSpaceTop(0f)
            setYaxisMinMax(min, max, correctFormatter, 6)
            this.isGranularityEnabled = false
            this.isEnabled = enabled
            this.alwaysDrawLimitLines = true
        }
    }

    /**
     * Configures the right axis for pace with inverted direction, so smaller values are drawn at
     * the top. The top is stretched by 10%: bounds of 240..600 become 240..660. The bottom label
     * is not drawn.
     */
    protected fun setupInvertedAxis(
        minMaxForPace: Pair<Float, Float>,
        correctFormatter: MetricsChartValueFormatter,
        paceGranularity: Float,
        rawBaseActivity: ActivityMetric,
        axisTitle: String = ""
    ) {
        val axisRight = postRunChart.axisRight
        if (axisRight is LordezaChartYAxis) {
            axisRight.apply {
                setYaxisMinMax(
                    minMaxForPace.first,
                    minMaxForPace.second * 1.1f,
                    correctFormatter,
                    6
                )
                mDrawBottomYLabelEntry = false
                isInverted = true
                setSpaceBottom(0f)
                setSpaceTop(0f)
                this.axisTitle = axisTitle
                setDrawLabels(true)
                setDrawZeroLine(false)
                granularity = paceGranularity
                isEnabled = rawBaseActivity == PACE
            }
        }
    }

    /**
     * Replaces any limit lines with one critical power line. It is placed at the scaled value, but
     * its label shows the unscaled critical power in the current unit, or 0 when none is known.
     */
    protected fun addCriticalLineToYAxis(
        activityDetail: ActivityDetail?,
        axisLeft: YAxis,
        data: LordezaLineData,
        scaledCriticalPower: Float,
        context: Context
    ) {
        axisLeft.removeAllLimitLines()

        val criticalPower = POWER.metricValue(
            activityDetail?.criticalPower ?: 0.0,
            MeasurementUnit.globalVarUnit
        )

        axisLeft.addLimitLineFixMaxToFitIfNeeded(
            scaledCriticalPower,
            data.yMax,
            getString(R.string.unit_cp, criticalPower.getFormattedStringWithUnit(context))
        )

    }

    /**
     * Builds the air power percent item for a selected air power entry by finding the POWER entry
     * at the same x. Here `air` holds that POWER value, so power 250 and air power 50 give |250 −
     * 50| / 250 = 0.8. It returns null when there is no POWER entry or its value is 0.
     */
    protected fun getTitleDescIconItemForAirPowerPercentFor(entryForXValue: Entry): TitleDescIconItem? {
        val metric = ActivityMetric.AIR_POWER_PERCENT
        val powerEntry = allDataSets?.getDataSetByIdentifier(ActivityMetric.POWER.toString())
            ?.getEntryForXValue(entryForXValue.x, entryForXValue.y)

        return if (powerEntry != null) {
            val air = powerEntry.getRawYValueOrZeroDouble()
            if (air == 0.0) {
                return null
            } else {
                val aPercent = abs(air - entryForXValue.getRawYValueOrZeroDouble()) / air
                TitleDescIconItem(
                    metric.getDisplayName(nonNullContext) ?: "",
                    metric.metricValue(aPercent, MeasurementUnit.globalVarUnit).getFormattedStringWithUnit(
                        nonNullContext
                    ),
                    metric.iconRes ?: 0,
                    metric.colorRes ?: android.R.color.white
                )
            }
        } else {
            null
        }
    }

    /**
     * Builds one header item per displayed metric for the selected entry. Each lookup uses the
     * rounded x as an index into the full data points, so x 12.6 reads index 13, even on a ranged
     * chart. A null selection, or an index for which getSafe yields null, produces no item.
     */
    protected fun getTopOfChartMetricItems(e: Entry?): MutableList<TitleDescIconItem> =
        getOnlyDisplayedMetricsInSortingOrder().toMutableList().run {
            val dataPoints = sharedViewModel.dataPoints
            val globalVarUnit = MeasurementUnit.globalVarUnit
            mapNotNull { metric ->
                e?.let { selected -> dataPoints[metric]?.values?.getSafe(selected.x.roundToInt()) }?.let {
                    // AIR_POWER is shown as a percentage of power and is dropped when
                    // getTitleDescIconItemForAirPowerPercentFor returns null.
                    if (metric == ActivityMetric.AIR_POWER) {
                        getTitleDescIconItemForAirPowerPercentFor(it)
                    } else {
                        TitleDescIconItem(

                            metric.getDisplayName(nonNullContext) ?: "",

                            if (metric.isLeftRightPercentage) {
                                // Same left/right split as the segment header: a raw value of 48
                                // shows "48/52 %", and 0 shows "-/- %".
                                val av = it.getRawYValueOrZeroDouble()
                                if (av == 0.0) {
                                    "-/- %"
                                } else {
                                    "${metric.metricValue(av, globalVarUnit).getFormattedString()}" +
                                            "/" +
                                            "${metric.metricValue(
                                                abs(100f - av),
                                                globalVarUnit
                                            ).getFormattedString()} %"
                                }
                            } else {
                                metric.metricValue(
                                    it.getRawYValueOrZeroDouble(),
                                    globalVarUnit
                                ).getFormattedStringWithUnit(
                                    nonNullContext
                                )
                            },
                            metric.iconRes ?: 0,
                            metric.colorRes ?: android.R.color.white
                        )
                    }
                }
            }
        }.toMutableList()

    /**
     * Keeps only the duo metrics for which the view model reports data.
     */
    protected fun getDuoPresentMetrics(): Set<ActivityMetric> = ActivityMetric.duoMetrics.filter {
        sharedViewModel.hasDuoMetricData(it)
    }.toSet()
}
