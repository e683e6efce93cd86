/*
 * Shows the post-run analysis for a single split of a run. The split is picked by the SPLIT_ITEM
 * index argument and by the view model's selected split option type. Once the shared view model
 * reports that the split and summary data are filled, onViewCreated resolves
 * viewModel.splitSegment and workoutSegment. For summary and detail splits it also fills the %
 * critical power card, the target range indicator and, for multi-segment summary blocks, a
 * per-segment row list. The base-fragment overrides below read that shared state to shape the
 * chart, map, average metrics and workout target lines, so they give empty or default results
 * until the observer has run.
 */
package com.lordeza.pioneer.post_run.inner

import android.os.Bundle
import android.view.View
import com.github.mikephil.charting.data.Entry
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.roundTo
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.PowerPercentMetric
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.model.activity.ActivitySummaryMetric
import com.lordeza.pioneer.model.colorInt
import com.lordeza.pioneer.post_run.ActivityAnalysysUtil
import com.lordeza.pioneer.post_run.AnalysisBlock
import com.lordeza.pioneer.post_run.AnalysisSegment
import com.lordeza.pioneer.post_run.PostRunBaseFragment
import com.lordeza.pioneer.post_run.SplitOptionType
import com.lordeza.pioneer.post_run.ValueInRangeType
import com.lordeza.pioneer.post_run.getSegmentRows
import com.lordeza.pioneer.post_run.getStartEndRanges
import com.lordeza.pioneer.post_run.getSummaryBlockAt
import com.lordeza.pioneer.post_run.splits.ItemSplit
import com.lordeza.pioneer.training_plans.SegmentRow
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.text.NumberFormat
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment for one split, built on PostRunBaseFragment; most members override base hooks so the
 * base screen shows one split instead of the whole run.
 */
class SplitItemFragment : PostRunBaseFragment() {
    /**
     * Notes are switched off for split screens.
     */
    override var supportsNotes: Boolean = false
    override fun showCriticalPower(): Boolean = viewModel.showCriticalPower
    /**
     * Index of the split being shown, copied from the SPLIT_ITEM argument when the observer fires;
     * updateSplitsInfo draws no target lines while it is null.
     */
    var segmentIndex: Int? = null
    /**
     * Metric selection here is kept local and not pushed to the shared state.
     */
    override fun updateSharedMetricSelection() {
        //do nothing
    }

    /**
     * Answers null, not true or false, for every split option type.
     */
    override fun isDistanceOrManualSplit(): Boolean? = null
    /**
     * Reads viewModel.splitSegment, so it is null until onViewCreated assigns a segment;
     * updateAverageMetrics does nothing while it is null.
     */
    override val correctSegmentForSummaries: ActivitySegment?
        get() = viewModel.splitSegment

    /**
     * Planned workout segment of the shown summary or detail split; it stays null for manual and
     * distance splits and drives the card tint and range-indicator visibility.
     */
    var workoutSegment: Workout.Segment? = null

    /**
     * Only ActivityMetric items react. The drill-down fragment gets this split's index, option
     * type and chart range, so it covers the same span, and the selection is then logged with the
     * run summary.
     */
    override var onAverageMetricAdapterItemClick: (Any) -> Unit = { item ->
        when (item) {
            is ActivityMetric -> {
                val fragment = MetricSplitItem()
                fragment.setArgs(
                    showSplitsAverage = true,
                    splitItemIndex = viewModel.splitSegment?.segmentIndex,
                    splitOptionType = viewModel.selectedSplitOptionType,
                    rangeStart = chartDurationRangeStart,
                    rangeEnd = chartDurationRangeEnd,
                    title = item.getDisplayName(nonNullContext),
                    activityMetric = item
                )
                navigateToFragment(fragment)
                App.analytics.logActivityEvent(
                    AnalyticsUtil.Event.RunMetricSelected,
                    sharedViewModel.runSummary,
                    item
                )
            }
        }
    }

    /**
     * Detail splits draw no background bars (an empty array); every other type keeps the base
     * bars.
     */
    override fun getBackgroundBarsFloatArray(): FloatArray {
        return when (viewModel.selectedSplitOptionType) {
            SplitOptionType.DETAIL -> {
                floatArrayOf()
            }
            else -> {
                super.getBackgroundBarsFloatArray()
            }
        }
    }

    /**
     * Segment rows are clickable only for summary splits; for other types null is handed to
     * getSegmentRows, so those rows get no click handler.
     */
    override fun getOnWorkoutSegmentRowAdapterItemClicked(): ((SegmentRow) -> Unit)? {
        return when (viewModel.selectedSplitOptionType) {
            SplitOptionType.SUMMARY -> {
                super.getOnWorkoutSegmentRowAdapterItemClicked()
            }
            else -> {
                null
            }
        }
    }

    /**
     * Fills the range indicator from one segment row, and only if the row has an analysis segment
     * with a workout segment and all three target values; otherwise it returns without touching
     * the view. The end labels show the planned intensity percents. The fill colour comes from
     * classifying targetValue against targetMin and targetMax after each is passed through
     * roundTo(2).
     */
    private fun fillRangeSummary(segmentRow: SegmentRow) {

        // Uses the default-locale formatter, with at most three fraction digits by default, so
        // 85.0 prints as "85" and 82.5 as "82.5".
        val numberFormat = NumberFormat.getInstance()
        numberFormat.minimumFractionDigits = 0

        val analysisSegment = segmentRow.analysisSegment
        analysisSegment?.workoutSegment?.let {
            val targetMin = segmentRow.targetMin
            // This return leaves fillRangeSummary itself, not just the let block, because let is
            // inline.
            targetMin?: return
            val targetMax = segmentRow.targetMax ?: return
            val targetValue = segmentRow.targetValue ?: return

            var intensityMin = it.intensityPercent.min
            var intensityMax = it.intensityPercent.max
            //If range is a single point
            if (intensityMin == intensityMax) {
                // With min = max = 0 and value 90, both labels become "90".
                intensityMin = it.intensityPercent.value
                intensityMax = intensityMin
            }

            // The first label is the lower end and the second the upper end.
            fragmentPostRunBinding.rangeIndicatorView.rangesTexts = numberFormat.format(intensityMin) to numberFormat.format(intensityMax)
            fragmentPostRunBinding.rangeIndicatorView.setFillColorRes(
                ValueInRangeType.getValueInRangeType(
                    targetMin.roundTo(2),
                    targetMax.roundTo(2),
                    targetValue.roundTo(2)
                ).colorRes
            )
            // The range is set before the current value so the value is placed inside the new
            // bounds.
            fragmentPostRunBinding.rangeIndicatorView.setRange(targetMin, targetMax)
            fragmentPostRunBinding.rangeIndicatorView.currentValuePercentage = (
                targetValue
            )

            // post queues the redraw on the view's message queue, so it runs after the current
            // frame's work and sees every value set above.
            fragmentPostRunBinding.rangeIndicatorView.post {
                fragmentPostRunBinding.rangeIndicatorView?.notifyDataChanged()
            }
        }
    }


    /**
     * The range container and its divider show only for Zone or Percentage intensity; a null or
     * any other intensity type hides both.
     */
    private fun setupUIForWorkoutSplit(intensityType : Workout.Segment.IntensityType?){
        val isZoneOrPercent = intensityType == Workout.Segment.IntensityType.Zone
                || intensityType == Workout.Segment.IntensityType.Percentage


        fragmentPostRunBinding.rangeIndicatorViewContainer.visibleIf(isZoneOrPercent)
        fragmentPostRunBinding.summaryDivider.visibleIf(isZoneOrPercent)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Start with the splits card and header hidden; only the summary branch shows them again.
        fragmentPostRunBinding.splitsHeader.setEndIcon(null)
        fragmentPostRunBinding.splitsCard.gone()
        fragmentPostRunBinding.splitsHeader.gone()
        // the split's % of critical power, which the whole run's summary card does not show
        fragmentPostRunBinding.summaryRangeTitle.visible()

        // Each true emission reruns the whole setup, so it may run more than once; false values
        // are ignored.
        sharedViewModel.splitsDataManualAndSummaryAnalysisFilled.observe(
            viewLifecycleOwner
        ) { canLoad ->
            if (canLoad) {
                // Bundle.getInt gives 0 when the key is missing, so a missing index falls back to
                // split 0. Null arguments skip everything, including the final metrics refresh.
                arguments?.getInt(SPLIT_ITEM)?.let { splitIndex ->
                    segmentIndex = splitIndex

                    when (viewModel.selectedSplitOptionType) {
                        // Manual and distance splits take the segment with the same segmentIndex,
                        // else the first segment, else null for an empty list. They fill no range
                        // card, tint or target rows.
                        SplitOptionType.MANUAL, SplitOptionType.DISTANCE -> {
                            viewModel.splitSegment =
                                getCorrectSplitsSegments().firstOrNull() {
                                    it.segmentIndex == splitIndex
                                } ?: getCorrectSplitsSegments().firstOrNull()
                        }
                        SplitOptionType.SUMMARY -> {
                            fragmentPostRunBinding.splitsCard.visible()
                            fragmentPostRunBinding.splitsHeader.visible()


                            // Summary splits are looked up as whole summary blocks; when the block
                            // is not found, nothing in this branch runs.
                            sharedViewModel.summaryAnalysisBlocks.getSummaryBlockAt(
                                splitIndex
                            )?.let { summaryBlock ->
                                val stats =
                                    ActivityAnalysysUtil.mergeStatsFromSegments(
                                        summaryBlock.segments
                                    )

                                viewModel.splitSegment =
                                    getActivitySegmentWithStats(splitIndex, stats)

                                // Average fraction of critical power shown as a percent, e.g. 0.87
                                // becomes 87; a missing stat passes null to PowerPercentMetric.
                                fragmentPostRunBinding.summaryRangeTitle.textString = (
                                    PowerPercentMetric(
                                        stats.metricStats[ActivityMetric.PERCENT_CRITICAL_POWER]?.averageval?.times(
                                            100
                                        )
                                    ).getFormattedStringWithUnit(nonNullContext)
                                )
                                fragmentPostRunBinding.summaryRangeTitle.titleString = (
                                    nonNullContext.getString(
                                        R.string.title_percent_critical_power
                                    )
                                )

                                workoutSegment = summaryBlock.workoutSegment

                                // Wraps every segment of the block, with the merged stats, into
                                // one block. getSegmentRows therefore yields one row for the whole
                                // split, and only that first row is used.
                                val blocks = arrayListOf(
                                    AnalysisBlock(
                                        arrayListOf(
                                            AnalysisSegment(
                                                segments = summaryBlock.segments,
                                                workoutSegment = workoutSegment,
                                                stats = stats
                                            )
                                        )
                                    )
                                )

                                // A SegmentRow fills the range indicator. An ItemSplit instead
                                // replaces splitSegment with the row's own segment.
                                blocks.getSegmentRows(nonNullContext).firstOrNull()?.let { item ->
                                    when (item) {
                                        is SegmentRow -> {
                                            fillRangeSummary(item)
                                        }
                                        is ItemSplit -> {
                                            viewModel.splitSegment = item.item as ActivitySegment
                                        }
                                    }
                                }

                                // The card is tinted with the intensity colour passed through
                                // getColorWithAlphaFromRes with 0.1; without an intensity class it
                                // keeps its current colour.
                                workoutSegment?.intensityClass?.let { intensityClass ->
                                    val color = ColorUtil.getColorWithAlphaFromRes(intensityClass.color, 0.1)
                                    fragmentPostRunBinding.summaryCardContainer.setCardBackgroundColor(color)
                                }

                                setupUIForWorkoutSplit(workoutSegment?.intensityType)

                                // The per-segment list appears only when the block has two or more
                                // segments. Each segment becomes its own block with its own stats
                                // and shares the block's workout segment. Rows get the summary
                                // click handler from getOnWorkoutSegmentRowAdapterItemClicked.
                                if(summaryBlock.segments.size > 1){
                                    var blocks =
                                        summaryBlock.segments.map { segment ->
                                            AnalysisBlock(arrayListOf(
                                                AnalysisSegment(
                                                    segments = arrayListOf(segment),
                                                    workoutSegment = workoutSegment,
                                                    stats = segment.stats
                                                )
                                            ))
                                        }

                                    val rows = blocks.getSegmentRows(nonNullContext,
                                        getOnWorkoutSegmentRowAdapterItemClicked())
                                    fragmentPostRunBinding.splitsProgressBar.gone()
                                    workoutAdapter.submitList(rows)
                                    fragmentPostRunBinding.viewAsTable.visible()
                                    fragmentPostRunBinding.viewAsTableDivider.visible()
                                    // The table view is opened for the same split index.
                                    fragmentPostRunBinding.viewAsTable.setOnClickListener {
                                        viewSplitsAsTable(splitIndex)
                                    }
                                }
                            }
                        }
                        // Detail splits index into manualAnalysisBlocks. first() needs the block
                        // to hold at least one analysis segment, and the stats merge only that
                        // first one's segments.
                        SplitOptionType.DETAIL -> {

                            sharedViewModel.manualAnalysisBlocks.getSafe(splitIndex)?.let {
                                val stats = ActivityAnalysysUtil.mergeStatsFromSegments(
                                    it.segments.first().segments
                                )
                                viewModel.splitSegment = getActivitySegmentWithStats(splitIndex, stats)

                                // Reads the stat back from the segment just built, so the value
                                // matches the stats passed to getActivitySegmentWithStats.
                                fragmentPostRunBinding.summaryRangeTitle.textString = (
                                    PowerPercentMetric(
                                        viewModel.splitSegment?.stats?.metricStats?.get(
                                            ActivityMetric.PERCENT_CRITICAL_POWER
                                        )?.averageval?.times(
                                            100
                                        )
                                    ).getFormattedStringWithUnit(nonNullContext)
                                )
                                fragmentPostRunBinding.summaryRangeTitle.titleString = (
                                    nonNullContext.getString(
                                        R.string.title_percent_critical_power
                                    )
                                )

                                workoutSegment = it.segments.firstOrNull()?.workoutSegment

                                // Unlike the summary branch, tint and range visibility are applied
                                // only when the first row is a SegmentRow.
                                arrayListOf(it).getSegmentRows(nonNullContext).firstOrNull()?.let { item ->
                                    when (item) {
                                        is SegmentRow -> {
                                            fillRangeSummary(item)

                                            workoutSegment?.intensityClass?.let { intensityClass ->
                                                val color = ColorUtil.getColorWithAlphaFromRes(intensityClass.color, 0.1)
                                                fragmentPostRunBinding.summaryCardContainer.setCardBackgroundColor(color)
                                            }
                                            setupUIForWorkoutSplit(workoutSegment?.intensityType)
                                        }
                                        is ItemSplit -> {
                                            viewModel.splitSegment = item.item as ActivitySegment
                                        }
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                    // Runs after splitSegment is resolved, for every option type including the
                    // empty else branch, so the top, summary and average metrics use this split.
                    updateTopMetricsSummaryMetricsAverageMetrics()
                }
            }
        }
    }

    /**
     * The split screen shows no timestamp header.
     */
    override fun setSummaryHeaderWithTimestamp(selectedDate: Long?) {}

    /**
     * The items are built inside the launched coroutine, and only the list submission switches to
     * Main.
     */
    override fun updateAverageMetrics() {
        launch {
            correctSegmentForSummaries?.let { segment ->
                val averageMetricItems = getAverageMetricItemsFor(segment)
                withContext(Dispatchers.Main) {
                    averageMetricAdapter.submitList(averageMetricItems)
                }
            }
        }
    }

    /**
     * Order: header (a no-op here), then the activity detail data, then the map.
     */
    override fun fetchLoadDetailedMetricsChart(savedInstanceState: Bundle?) {
        setSummaryHeaderWithTimestamp(sharedViewModel.activityDetail?.timestamp)
        fillDataWithActivityDetail()
        setupMap(savedInstanceState)
    }

    /**
     * Start/end indices to colour on the map. Summary splits use the block's own ranges. If those
     * are null or empty, the chart range is rounded, e.g. 12.6..305.2 becomes [13, 305]. With no
     * arguments the list is empty.
     */
    override fun getMapRangesToColor(): List<Int> {
        return when (viewModel.selectedSplitOptionType) {
            SplitOptionType.SUMMARY -> {
                arguments?.getInt(SPLIT_ITEM)?.let { splitIndex ->
                    var rangeFromBlock = sharedViewModel.summaryAnalysisBlocks.getStartEndRanges(
                        splitIndex
                    )
                    if(rangeFromBlock.isNullOrEmpty()){
                        rangeFromBlock = arrayListOf(chartDurationRangeStart.roundToInt(),
                            chartDurationRangeEnd.roundToInt())
                    }

                    rangeFromBlock
                } ?: arrayListOf()
            }
            else -> {
                // Every non-summary type colours exactly the chart's current range.
                arrayListOf(
                    chartDurationRangeStart.roundToInt(),
                    chartDurationRangeEnd.roundToInt()
                )
            }
        }
    }

    /**
     * No metric's axis is forced to start at zero on this screen.
     */
    override fun takesZeroAsMin(metric: ActivityMetric): Boolean = false

    /**
     * Builds the workout target lines for the split's power chart, stores them as datasets in the
     * view model and redraws the chart. The progress bar is hidden first on Main, even when
     * segmentIndex is null and nothing else happens.
     */
    override fun updateSplitsInfo(rawBaseActivity: ActivityMetric) {
        launch {
            withContext(Dispatchers.Main) {
                fragmentPostRunBinding.splitsProgressBar.gone()
            }

            segmentIndex?.let { splitIndex ->
                var workoutTargetSets: List<List<Entry>>? = null
                var color: Int? = null

                when (viewModel.selectedSplitOptionType) {
                    SplitOptionType.SUMMARY -> {
                        // Target lines are built only when POWER is among the selected metrics;
                        // otherwise the list is empty and no target is drawn.
                        workoutTargetSets =
                            if (viewModel.metricSelectionsToShow[ActivityMetric.POWER] == true) {
                                //Find corresponded block
                                val blocks =
                                    ArrayList(sharedViewModel.summaryAnalysisBlocks?.flatMap { it.segments }
                                        ?: emptyList())
                                val correspondedBlock: AnalysisSegment? =
                                    blocks.getSafe(splitIndex)

                                // The line colour is the intensity class colour of the matched
                                // segment, or null when it has none.
                                color = correspondedBlock?.workoutSegment?.intensityClass?.let {
                                    it.colorInt
                                }

                                // Keys the matched segment's activity segments by segmentIndex;
                                // segments without an index are dropped.
                                val correspondedSegments: Map<Int, ActivitySegment> =
                                    (correspondedBlock?.segments?.mapNotNull { segment ->
                                        segment.segmentIndex?.let { segmentIndex ->
                                            segmentIndex to segment
                                        }
                                    }?.toMap() ?: emptyMap())

                                // For each generated split segment found in the map, builds a flat
                                // two-point line at the workout target value, computed with the
                                // activity's critical power, from the segment's startIndex to its
                                // endIndex.
                                getCorrectSplitsSegments().mapNotNull { generatedSegment -> //All generated segments from correct split
                                    var targetWorkout: List<Entry>? = null
                                    val correspondedSegment =
                                        correspondedSegments[generatedSegment.segmentIndex]
                                    val correspondedWorkoutSegment =
                                        correspondedBlock?.workoutSegment

                                    if (correspondedSegment != null && correspondedWorkoutSegment != null) {
                                        correspondedWorkoutSegment.getTargetValue(
                                            sharedViewModel.activityDetail?.criticalPower?.toFloat()
                                        ).toFloat().let { value ->
                                            targetWorkout = arrayListOf(
                                                Entry(
                                                    correspondedSegment.startIndex.toFloat(),
                                                    value
                                                ),
                                                Entry(
                                                    correspondedSegment.endIndex.toFloat(),
                                                    value
                                                )
                                            )
                                        }
                                    }

                                    // The result is null for indices not in the map, so mapNotNull
                                    // keeps only lines for this block. For example, indices 3 and
                                    // 4 give two lines.
                                    targetWorkout.takeIf { correspondedSegments.containsKey(generatedSegment.segmentIndex) }
                                }
                            } else {
                                listOf()
                            }

                    }
                    SplitOptionType.DETAIL -> {
                        // Detail splits use the first segment's target entries as a single line;
                        // null entries give an empty list.
                        sharedViewModel.manualAnalysisBlocks.getSafe(splitIndex)?.let { block ->
                           block.segments.firstOrNull()?.let{ segment ->
                               workoutTargetSets = segment.getTargetEntries(
                                   sharedViewModel.activityDetail?.criticalPower?.toFloat()
                               )?.let {
                                   arrayListOf(it)
                               } ?: listOf()

                               color = segment.workoutSegment?.intensityClass.colorInt
                           }
                        }
                    }
                    else -> {}
                }


                // One dataset per entry list, all sharing the same colour.
                viewModel.workoutTargetDataSets = workoutTargetSets.orEmpty().map { entries ->
                    getWorkoutTargetDataSetFrom(entries, color)
                }

                val completeDataSets = viewModel.getCompleteDataSets()

                val splitMarkers = getCorrectSplitsSegments().map { it.stats.totals[ActivitySummaryMetric.DURATION] ?: 0.0 }

                // Chart updates run on Main: background bars (empty for detail splits), then the
                // new data, notifyDataSetChanged and invalidate so the redraw uses the new sets.
                withContext(Dispatchers.Main) {
                    drawBackgroundBars()
                    fragmentPostRunBinding.postRunMetricsChart.data = completeDataSets
                    fragmentPostRunBinding.postRunMetricsChart.notifyDataSetChanged()
                    fragmentPostRunBinding.postRunMetricsChart.invalidate()
                }
            }
        }
    }

    companion object {
        /**
         * Argument key for the split index read in onViewCreated and getMapRangesToColor.
         */
        const val SPLIT_ITEM = "SPLIT_ITEM"
    }
}
