package com.lordeza.pioneer.post_run

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.PowerPercentMetric
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.model.activity.ActivitySummaryMetric
import com.lordeza.pioneer.post_run.splits.ItemSplit
import com.lordeza.pioneer.training_plans.SegmentRow
import com.lordeza.pioneer.training_plans.SegmentRowType
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.MeasurementUnit
import java.text.NumberFormat

/**
 * Builds a split row for one activity segment. index is zero-based; the title shows index + 1.
 */
fun ActivitySegment.toItemSplit(
    index: Int,
    unit: MeasurementUnit,
    context: Context,
    mainAveragesMetric: ActivityMetric,
    onSplitsAdapterItemClicked: ((Any, SplitOptionType) -> Unit)? = null,
    splitOptionType: SplitOptionType? = null
): ItemSplit {
    val duration = stats.totals[ActivitySummaryMetric.DURATION]
    val segmentTitleShort = context.getString(R.string.title_abbreviated_segment, index + 1)
    val timeString = DurationMetric(duration = duration).formattedString
    val distanceString = DistanceMetric(stats.totals[ActivitySummaryMetric.DISTANCE], unit, 2).getFormattedStringWithUnit(context)
    val avgMetricString = mainAveragesMetric.getFormattedAverageAttributedText(stats.metricStats[mainAveragesMetric], unit, context)
    val minMaxMetricString = mainAveragesMetric.getMinMaxFormattedStringForMetricStats(stats.metricStats[mainAveragesMetric], unit, context)
    return ItemSplit(segmentTitleShort, timeString, distanceString, avgMetricString, minMaxMetricString, this, splitOptionType, onSplitsAdapterItemClicked)
}

/**
 * Turns analysis blocks into adapter rows. Blocks without a workout segment become one ItemSplit
 * per activity segment. segmentNumber counts every activity segment in every block, so split
 * titles keep a running number across workout rows. rowNumber counts SegmentRows only.
 */
fun List<AnalysisBlock>.getSegmentRows(
    context: Context,
    onItemClickedListener: ((SegmentRow) -> Unit)? = null,
    unit: MeasurementUnit = MeasurementUnit.getGlobalVarUnit(),
    mainAveragesMetric: ActivityMetric = ActivityMetric.POWER,
    onSplitsAdapterItemClicked: ((Any, SplitOptionType) -> Unit)? = null,
    parentSplitType: SplitOptionType? = null
): List<DefaultAdapterItem> {
    var rowNumber = 0
    var segmentNumber = 0
    val rowList = this.flatMap { networkSegment ->
        val loneSegment = networkSegment.segments.size == 1
        // indices.last throws on an empty list, so each block needs at least one segment.
        val lastRepeatBlockIndex = networkSegment.segments.indices.last
        networkSegment.segments.mapIndexed { repeatSegmentIndex, analysisSegment ->
            // Segments without a workout segment are shown as plain splits
            if (analysisSegment.workoutSegment == null) {
                return@mapIndexed analysisSegment.segments.map { ActivitySegment ->
                    segmentNumber += 1
                    // A SUMMARY parent becomes DETAIL, any other parent type passes through, and
                    // no parent gives MANUAL.
                    val splitType = parentSplitType?.let {
                        if (it == SplitOptionType.SUMMARY) SplitOptionType.DETAIL else it
                    } ?: SplitOptionType.MANUAL
                    ActivitySegment.toItemSplit(
                        segmentNumber - 1,
                        unit,
                        context,
                        mainAveragesMetric,
                        onSplitsAdapterItemClicked,
                        splitType
                    )
                }
            }
            // Advances by every repeat so later plain splits keep their numbering.
            segmentNumber += analysisSegment.segments.size
            val powerStats = analysisSegment.stats.metricStats[ActivityMetric.PERCENT_CRITICAL_POWER]
            val workoutSegment = analysisSegment.workoutSegment
            val percent = workoutSegment.getIntensityPercentToDisplay()
            // averageval is a fraction of critical power; 0.95 becomes 95.
            val powerPercent = powerStats?.run {
                averageval * 100
            }

            var percentColor: Int? = ColorUtil.getColor(R.color.colorText)
            var targetMinPercent: Float? = null
            var targetMaxPercent: Float? = null
            var pin: Float? = null
            var graphMin: Float? = null

            val powerPercentTargetRange = if (percent == null) {
                powerStats?.run {
                    val formatter = NumberFormat.getInstance().apply {
                        maximumFractionDigits = 0
                    }
                    "${context.getString(R.string.title_min, formatter.format(minval * 100))} · ${context.getString(R.string.title_max, formatter.format(maxval * 100))}"
                } ?: "-"
            } else {
                var min = percent.min
                var max = percent.max
                val isZone = min == 0 && max == 0 // min == max does not tell you that you are on a zone on its own
                if (min == null || isZone) {
                    // Without explicit bounds the target is value ±2.5%; a value of 80 gives 78 to
                    // 82.
                    min = (percent.value * 0.975).roundToIntOrZero()
                }
                if (max == null || isZone) {
                    max = (percent.value * 1.025).roundToIntOrZero()
                }
                val tMin = min.toFloat()
                val tMax = max.toFloat()
                val tRange = tMax - tMin
                // The graph adds two target widths on each side, so the target fills the middle
                // fifth. For 78..82 the graph spans 70..90: min 0.4, max 0.6, and an actual 85
                // pins at 0.75.
                val graphMinRaw = tMin - (tRange * 2f)
                val graphMaxRaw = tMax + (tRange * 2f)
                val graphRange = graphMaxRaw - graphMinRaw
                // A zero-width graph would divide by zero, so all markers stay null.
                val isZero = graphRange == 0f
                graphMin = graphMinRaw
                // When min and max are equal, including both null, both markers sit on
                // percent.value.
                targetMinPercent = if (isZero) null else ((if (percent.min == percent.max) percent.value else min) - graphMin) / graphRange
                targetMaxPercent = if (isZero) null else ((if (percent.min == percent.max) percent.value else max) - graphMin) / graphRange
                // The pin is not clamped and can fall outside 0..1. Missing power counts as 0.
                pin = if (isZero) null else (((powerPercent?.toFloat() ?: 0f) - graphMin) / graphRange)
                // Colour is set only when a pin exists; otherwise it becomes null.
                percentColor = pin?.let {
                    ValueInRangeType.getValueInRangeType(tMin, tMax, powerPercent?.roundToIntOrZero()?.toFloat() ?: 0f).color
                }
                // The range bar shows the target, so no min/max text is produced.
                null
            }
            // Average per repeat, rounded to whole seconds; 3 repeats totalling 905 s give 302.
            val segmentDuration = if (analysisSegment.segments.isNotEmpty()) {
                (analysisSegment.stats.totals[ActivitySummaryMetric.DURATION]
                    ?: 0.0).div(analysisSegment.segments.size).roundToIntOrZero().toDouble()
            } else {
                0.0
            }
            val segmentDistance = if (analysisSegment.segments.isNotEmpty()) {
                (analysisSegment.stats.totals[ActivitySummaryMetric.DISTANCE]
                    ?: 0.0).div(analysisSegment.segments.size).roundToIntOrZero().toDouble()
            } else {
                0.0
            }
            val loneRepeatUnit = analysisSegment.segments.size == 1
            // LONE_SEGMENT only when the block has one entry and that entry runs once.
            val segmentRowType = if (loneSegment && loneRepeatUnit) SegmentRowType.LONE_SEGMENT else SegmentRowType.SEGMENT_IN_REPEAT_BLOCK

            // Brackets mark the first and last entries of a multi-entry block. The bar joins every
            // entry but the last. The repeat count shows only on the first entry.
            return@mapIndexed arrayListOf(
                SegmentRow(
                    type = segmentRowType,
                    segmentType = workoutSegment.intensityClass,
                    segmentDurationText = workoutSegment.getFormattedDuration(
                        context = context,
                        durationSecondsOverride = segmentDuration,
                        distanceOverride = DistanceMetric.Unit.fromMetresToUnit(segmentDistance, DistanceMetric.Unit.distanceUnitToUnit(workoutSegment.distanceUnit))
                    ),
                    segmentTargetPowerPercentText = PowerPercentMetric(powerPercent).getFormattedAttributedStringWithUnit(context, percentColor),
                    segmentTargetPowerText = powerPercentTargetRange,
                    segmentTargetMinPercent = targetMinPercent,
                    segmentTargetMaxPercent = targetMaxPercent,
                    segmentTargetPin = pin,
                    diagonallyFlexible = workoutSegment.flexible,
                    topBracket = repeatSegmentIndex == 0 && !loneSegment,
                    bottomBracket = lastRepeatBlockIndex == repeatSegmentIndex && !loneSegment,
                    bar = lastRepeatBlockIndex != repeatSegmentIndex,
                    rowIndex = rowNumber++,
                    nRepeats = if (repeatSegmentIndex == 0 && (!loneSegment || !loneRepeatUnit)) "x${analysisSegment.segments.size}" else null,
                    segment = analysisSegment,
                    onItemClickedListener = onItemClickedListener
                )
            )
        }.flatten()
    }

    return rowList
}
