package com.lordeza.pioneer.post_run

import android.content.Context
import android.graphics.Color

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.chart.util.getRawYValueOrZeroDouble
import com.lordeza.chart.util.getRawYValueOrZeroFloat
import com.lordeza.chart.util.getSafeEntryForIndex
import com.lordeza.pioneer.extensions.addOrCreate
import com.lordeza.pioneer.extensions.getGraphDataEntry
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.isZero
import com.lordeza.pioneer.extensions.safeSlice
import com.lordeza.pioneer.model.RecordingMode
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.model.activity.ActivitySegmentStats
import com.lordeza.pioneer.model.activity.ActivitySummaryMetric
import com.lordeza.pioneer.model.activity.MetricStats
import com.lordeza.pioneer.model.activity.lap_endpoint_generator.LapEndpointGenerator
import com.lordeza.pioneer.model.activity.lap_endpoint_generator.LapEndpointType
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util

import java.util.EnumMap

import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

import kotlinx.coroutines.ensureActive

import org.threeten.bp.Duration

class ActivityAnalysysUtil {
    companion object {
        private const val RUNNING_CADENCE_THRESHOLD = 140.0
        /**
         * Grade thresholds are fractions, not percents: 0.04 means a 4% climb and -0.02 means a 2%
         * descent.
         */
        const val STEEP_UPHILL_GRADE_PERCENT = 0.04
        const val STEEP_DOWNHILL_GRADE_PERCENT = -0.02
        /**
         * Weight kept on the previous filtered elevation. Each new reading moves the filtered
         * value only 5% of the way toward it.
         */
        const val ELEVATION_FILTER_ALPHA = 0.95

        // 5400s = 1.5h
        val paceRangeValidator = { pace: Double ->
            0.0 <= pace && pace <= 5400.0
        }

        /**
         * Candidate label steps for the duration axis, in seconds once converted.
         * getCorrectDurationGranularity always returns one of these.
         */
        val intervals = arrayListOf(
            Duration.ofSeconds(1),
            Duration.ofSeconds(5),
            Duration.ofSeconds(10),
            Duration.ofSeconds(30),
            Duration.ofMinutes(1),
            Duration.ofMinutes(5),
            Duration.ofMinutes(10),
            Duration.ofMinutes(15),
            Duration.ofMinutes(30),
            Duration.ofHours(1)
        )

        val intervalsReqiringEvenStartValue = arrayListOf(
            Duration.ofSeconds(1),
            Duration.ofSeconds(10),
            Duration.ofMinutes(1),
        )

        // GRAPH DATA
        suspend fun generateGraphData(runDetail: ActivityDetail, downsample: Boolean = false, context : Context, recordingMode: RecordingMode? = null): Map<ActivityMetric, LordezaLineDataSet> {
            var downsampleBy = 1
            val timestampList = runDetail.timestampList
            if (downsample && timestampList != null) {
                // This targets about 1000 plotted points. For example, 3500 timestamps give a step
                // of 3 (about 1167 points). Anything under 2000 keeps every point.
                downsampleBy = (timestampList.size / 1000).coerceAtLeast(1)
            }
            val mutableMap = HashMap<ActivityMetric, MutableList<Entry>>()
            // These two metrics get no line series here.
            val graphMetrics = ActivityMetric.entries.filter { it != ActivityMetric.INTENSITY_ZONES && it != ActivityMetric.LOWER_BODY_STRESS }
            graphMetrics.forEach {
                mutableMap[it] = ArrayList<Entry>()
            }

            // On a track the elevation is held at the first non-zero reading
            val trackElevation: Double? = if (recordingMode == RecordingMode.TRACK) {
                runDetail.elevationList?.let {
                    it.firstOrNull { elevation -> !elevation.isZero() } ?: 0.0
                }
            } else null
            var prevElevation: Double? = null

            // All x values are seconds since the first timestamp. With no timestamps the loop
            // below does not run.
            val startTime = runDetail.timestampList?.getSafe(0) ?: 0

            var prevDistance = 0.0
            // Carried across iterations, so points past the end of stressList reuse the last
            // stress value seen.
            var stressValue = 0.0
            var elevationFilter: Double? = null
            runDetail.timestampList?.indices?.step(downsampleBy)?.forEach { i ->
                coroutineContext.ensureActive()
                runDetail.timestampList?.getSafe(i)?.let { timestamp ->
                    val diff = timestamp - startTime

                    // Keeps the last known stress value when the list is shorter
                    runDetail.stressList?.let {
                        if (it.size > i) {
                            stressValue = it[i]
                        }
                    }

                    val intervalDistance = runDetail.distanceList?.let {
                        // Distance is plotted relative to the first sample, not as the raw
                        // cumulative value.
                        (it.getSafe(i) ?: 0.0) - (it.getSafe(0) ?: 0.0)
                    } ?: 0.0

                    // A distance of zero or less after the first point reuses the previous
                    // distance. This keeps the distance line from falling back to zero.
                    val lastInterval: Double =
                        if (intervalDistance <= 0 && i != 0 && !prevDistance.isZero()) {
                            prevDistance
                        } else intervalDistance
                    prevDistance = lastInterval

                    // Null unless both air power and power exist at i. Negative air power is
                    // clamped to 0, so this value never exceeds power.
                    val powerWithoutAirPower = runDetail.airPowerList?.getSafe(i)?.let { airPower ->
                        runDetail.powerList?.getSafe(i)?.let { power ->
                            power - airPower.coerceAtLeast(0.0)
                        }
                    }

                    // On a track the fixed elevation overrides every per-point reading.
                    val elevationValue = trackElevation ?: (runDetail.elevationList?.getSafe(i) ?: 0.0)

                    // A zero reading more than 100 m away from the previous elevation is treated as a dropout and replaced by the previous elevation.
                    val previousElevation = prevElevation
                    // prevElevation is not updated when a dropout is replaced. Consecutive
                    // dropouts therefore keep comparing against the last accepted reading.
                    val newElevationValue =
                        if (previousElevation != null && abs(elevationValue - previousElevation) > 100 && elevationValue.isZero()) {
                            previousElevation
                        } else {
                            prevElevation = elevationValue
                            elevationValue
                        }

                    // The first point seeds the filter with itself. For example, filtered 100 and
                    // new reading 120 give 100*0.95 + 0.05*120 = 101.
                    val filteredElevation =
                        (elevationFilter ?: newElevationValue) * ELEVATION_FILTER_ALPHA + (1 - ELEVATION_FILTER_ALPHA) * newElevationValue
                    elevationFilter = filteredElevation

                    val map = graphMetrics.getGraphDataEntry(
                        runDetail = runDetail,
                        index = i,
                        currentDuration = diff.toDouble(),
                        currentDistance = lastInterval,
                        currentStress = stressValue,
                        currentAirPower = powerWithoutAirPower,
                        currentElevation = newElevationValue,
                        currentFilteredElevation = filteredElevation,
                        fillWithEmpty = false
                    )
                    // Gaps are filled only without downsampling, one entry per missing second, all
                    // reusing the values at index i. Timestamps 10 then 14 insert fillers at 11,
                    // 12 and 13. Because that gap is 4 (> 3), linear interpolation is requested.
                    // Fillers are added before the entry for i, so x stays ascending.
                    if (!downsample && i > 0
                        && timestamp - runDetail.timestampList!![i - 1] > 1
                    ) {
                        val fillerDataGap = timestamp - runDetail.timestampList!![i - 1]
                        for (filler in (runDetail.timestampList!![i - 1] + 1) until timestamp) {
                            val functionResult = graphMetrics.getGraphDataEntry(
                                runDetail = runDetail,
                                index = i,
                                currentDuration = (filler - runDetail.timestampList!![0]).toDouble(),
                                currentDistance = lastInterval,
                                currentStress = stressValue,
                                currentAirPower = powerWithoutAirPower,
                                currentElevation = newElevationValue,
                                currentFilteredElevation = filteredElevation,
                                fillWithEmpty = fillerDataGap > 3
                            )

                            // A null entry plots no point for that metric.
                            functionResult.forEach { entry ->
                                entry.value?.let { mutableMap.addOrCreate(entry.key, it) }
                            }
                        }
                    }
                    map.forEach { entry ->
                        entry.value?.let {
                            mutableMap.addOrCreate(
                                key = entry.key,
                                valueItem = it
                            )
                        }
                    }
                }
            }
            /**
             * Dataset creation portion
             */
            return getLordezaLineDataSetsFromEntries(
                context = context,
                entries = mutableMap
            )
        }

        fun getLordezaLineDataSetsFromEntries(context : Context, entries: Map<ActivityMetric, List<Entry>>): Map<ActivityMetric, LordezaLineDataSet> {
            return entries.map {
                val dataSet = LordezaLineDataSet(
                    it.value,
                    it.key.metricValue(measurementUnit = MeasurementUnit.globalVarUnit).getUnitString(context),
                )
                dataSet.identifier = it.key.toString()
                setupDataSet(dataSet, it.key)
                when (it.key) {
                    ActivityMetric.ELEVATION -> {
                        ActivityMetric.ELEVATION.getColor()?.let { elevationColor ->
                            dataSet.fillColor = elevationColor
                        }
                        // fillAlpha is on a 0–255 scale, so 25 gives a faint fill.
                        dataSet.fillAlpha = 25
                        dataSet.setDrawFilled(true)
                        // A transparent line means elevation shows only as the filled area.
                        dataSet.setColor(Color.TRANSPARENT)
                    }

                    ActivityMetric.AIR_POWER -> {
                        // The air power line is hidden, but its entries stay in the data set.
                        dataSet.setColor(Color.TRANSPARENT)
                    }

                    else -> {}
                }

                return@map it.key to dataSet
            }.toMap()
        }

        fun setupDataSet(dataset: LordezaLineDataSet, activityMetric: ActivityMetric) {
            // Every metric shares the left axis.
            dataset.axisDependency = YAxis.AxisDependency.LEFT

            dataset.setDrawValues(false)
            dataset.valueTextColor = Color.WHITE

            dataset.setDrawIcons(false)

            activityMetric.getColor()?.let {
                dataset.color = it
            }

            dataset.setDrawCircles(false)
            dataset.isHighlightEnabled = false
        }

        /**
         * This iterates through the durations and returns the duration closest to the span divided by [labelCount].
         * This is so the chart can show the appropriate granularity based on the length of the effort.
         */
        fun getCorrectDurationGranularity(min: Float = 0f, max: Float, labelCount : Int = 5): Float {
            val targetIntervalCount = labelCount
            // For example, min 0, max 1800 and 5 labels give 360. 300 (off by 60) beats 600 (off
            // by 240), so 300 is returned. On an exact tie the larger duration wins.
            val currentBiggestInterval = floor((max - min).toDouble() / targetIntervalCount)
            var bestMatchDuration = intervals.first().seconds.toDouble()
            intervals.map { it.seconds.toDouble() }.forEach { possibleDuration ->
                bestMatchDuration =
                    if (abs(bestMatchDuration - currentBiggestInterval) > abs(possibleDuration - currentBiggestInterval)) {
                        possibleDuration
                    } else if (abs(bestMatchDuration - currentBiggestInterval) == abs(possibleDuration - currentBiggestInterval)) {
                        max(possibleDuration, bestMatchDuration)
                    } else {
                        bestMatchDuration
                    }
            }

            return bestMatchDuration.toFloat()
        }


        fun getActivitySegment(
            dataPoints: Map<ActivityMetric, LordezaLineDataSet>,
            pointValidityHandler: (Map<ActivityMetric, LordezaLineDataSet>, index: Int) -> Boolean,
            applyPointValidityForAverages: Boolean = false
        ): ActivitySegment {
            return getActivitySegment(
                segmentIndex = null,
                startIndex = 0,
                endIndex = dataPoints[ActivityMetric.DURATION]?.entryCount?.minus(1) ?: 0,
                dataPoints = dataPoints,
                pointValidityHandler = pointValidityHandler,
                applyPointValidityForAverages = applyPointValidityForAverages
            )
        }

        fun getActivitySegment(
            segmentIndex: Int?,
            startIndex: Int,
            endIndex: Int,
            fixedDistance: Double? = null,
            dataPoints: Map<ActivityMetric, LordezaLineDataSet>,
            pointValidityHandler: (Map<ActivityMetric, LordezaLineDataSet>, index: Int) -> Boolean,
            applyPointValidityForAverages: Boolean = false
        ): ActivitySegment {

            // Derived metrics
            val endIndexFinal = min(endIndex, dataPoints[ActivityMetric.DURATION]?.values?.lastIndex ?: 0)
            // The range is half-open, so endIndexFinal is excluded. Consecutive segments share
            // their boundary index, and this way it is counted only once.
            val (movingTime, numMovingPoints) = getActivityMovingTime(dataPoints, startIndex..< endIndexFinal, pointValidityHandler)

            // Distance and stress totals are the cumulative value at the end minus the value at
            // startIndex.
            val distanceEntry = dataPoints[ActivityMetric.DISTANCE]?.getSafeEntryForIndex(endIndexFinal)
            val stressEntry = dataPoints[ActivityMetric.STRESS]?.getSafeEntryForIndex(endIndexFinal)

            // Reported Metrics [MetricStats]
            val metricValues = EnumMap<ActivityMetric, MinMaxAndSum>(ActivityMetric::class.java)

            (startIndex..< endIndexFinal).forEach { pointIndex ->
                if ((!applyPointValidityForAverages) || pointValidityHandler(dataPoints, pointIndex)) {
                    dataPoints.keys.forEach { metric ->
                        dataPoints[metric]?.getSafeEntryForIndex(pointIndex)?.getRawYValueOrZeroDouble()?.let { metricValue ->
                            val minMaxAndSum = metricValues[metric]
                            // Values listed in uncountableNumberForMinMaxOrAverages never affect
                            // min, max or average. A metric whose values are all uncountable gets
                            // no MetricStats.
                            if ((minMaxAndSum == null) && (metric.uncountableNumberForMinMaxOrAverages?.contains(metricValue) != true)) {
                                // A metric only gets an entry once a countable value shows up
                                metricValues[metric] = MinMaxAndSum(metricValue)
                            } else if (metric.uncountableNumberForMinMaxOrAverages?.contains(metricValue) != true) {
                                minMaxAndSum?.updateInfoWithValue(metricValue)
                            }
                        }
                    }
                }
            }

            val totals = EnumMap<ActivitySummaryMetric, Double?>(ActivitySummaryMetric::class.java).also { totals ->
                ActivitySummaryMetric.sortedValues().forEach { metric ->
                    totals[metric] = when (metric) {
                        ActivitySummaryMetric.STRESS -> {
                            if (stressEntry == null) {
                                null
                            } else {
                                // Null when either the end or the start stress entry is missing.
                                dataPoints[ActivityMetric.STRESS]?.values?.getSafe(startIndex)?.getRawYValueOrZeroFloat()?.toDouble()?.let { startStressValue ->
                                    stressEntry.getRawYValueOrZeroFloat() - startStressValue
                                }
                            }
                        }
                        ActivitySummaryMetric.DISTANCE -> {
                            if (fixedDistance != null) {
                                // A lap's fixed distance replaces the measured distance in the
                                // totals.
                                fixedDistance
                            } else {
                                val startDistance = dataPoints[ActivityMetric.DISTANCE]?.values?.getSafe(startIndex)?.getRawYValueOrZeroFloat()?.toDouble()
                                if ((distanceEntry == null) || (startDistance == null)) {
                                    null
                                } else{
                                    distanceEntry.getRawYValueOrZeroFloat() - startDistance
                                }
                            }
                        }
                        ActivitySummaryMetric.DURATION -> movingTime
                        ActivitySummaryMetric.ELEVATION_GAIN -> {
                            // Unlike the averages, this range includes endIndexFinal. Missing
                            // filtered elevation counts as zero gain.
                            dataPoints[ActivityMetric.FILTERED_ELEVATION]?.values?.safeSlice(startIndex..endIndexFinal)?.let { getElevationGain(it) } ?: 0.0
                        }
                    }
                }
            }

            val averages = EnumMap<ActivityMetric, MetricStats>(ActivityMetric::class.java).also { averages ->
                metricValues.forEach { (metric, minMaxAndSum) ->
                    // For pace we want to use the value found from the total distance and total time
                    val average = if (metric == ActivityMetric.PACE) {
                        // Pace is derived from the distance total and the moving-time total, not
                        // averaged per point. Either total being null, or zero moving time, gives 0.0.
                        val overallDistance = totals[ActivitySummaryMetric.DISTANCE]
                        val overallTime = totals[ActivitySummaryMetric.DURATION]
                        if ((overallDistance == null) || (overallTime == null) || overallTime.isZero()) {
                            0.0
                        } else {
                            Util.mpsToSecPerMi(overallDistance / overallTime)
                        }
                    } else {
                        minMaxAndSum.getAverage()
                    }

                    // Pace is inverted: a larger value is slower
                    averages[metric] = if (metric == ActivityMetric.PACE) {
                        // A larger pace is slower, so the slowest value is stored as minval and
                        // the fastest as maxval.
                        MetricStats(averageval = average, minval = minMaxAndSum.max, maxval = minMaxAndSum.min)
                    } else {
                        MetricStats(averageval = average, minval = minMaxAndSum.min, maxval = minMaxAndSum.max)
                    }
                }
            }

            return ActivitySegment(
                segmentIndex,
                startIndex,
                endIndex,
                fixedDistance,
                numMovingPoints = numMovingPoints,
                stats = ActivitySegmentStats(
                    totals = totals,
                    metricStats = averages,
                )
            )
        }

        /**
         * Calculates the total elevation gain from a list of elevation data points.
         * Missing points take the last known elevation, leading ones the first known elevation.
         */
        fun getElevationGain(dataPoints: List<Entry?>): Double {
            // Missing entries take the last known elevation, so gaps add no gain. For example,
            // [100, null, 103, 101, 104] becomes [100, 100, 103, 101, 104], for a gain of 3 + 3 =
            // 6. Empty or all-null input gives 0.0.
            var lastElevation = dataPoints.firstOrNull { it != null }?.getRawYValueOrZeroFloat()?.toDouble() ?: 0.0
            val values = dataPoints.map { entry ->
                if (entry != null) {
                    lastElevation = entry.getRawYValueOrZeroDouble()
                }
                lastElevation
            }
            return (1..< values.size).fold(0.0) { sum, index ->
                val difference = (values[index] - values[index - 1])
                if (difference > 0.0) {
                    sum + difference
                } else {
                    sum
                }
            }
        }

        /**
         * Calculates the total time of the activity segment that should be counted as moving time based on the provided [pointValidityHandler]
         */
        fun getActivityMovingTime(dataPoints: Map<ActivityMetric, LordezaLineDataSet>, range: IntRange, pointValidityHandler: (Map<ActivityMetric, LordezaLineDataSet>, index: Int) -> Boolean): Pair<Double, Int> {
            // The two results are always equal: the seconds and the point count.
            var movingTime = 0.0
            var movingPoints = 0
            range.forEach { index ->
                // Every valid point counts as one second of moving time
                if (pointValidityHandler(dataPoints, index)) {
                    ++movingPoints
                    movingTime += 1.0
                }
            }
            return movingTime to movingPoints
        }

        /**
         * Returns true if the current data point registers as moving for the power, speed or device speed metrics
         * @param index the point to check against to determine if it is moving by having any of the metrics be greater than 0
         */
        fun hasMovingData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int): Boolean {
            // A missing data set or entry counts as not moving at that index.
            if (dataSets[ActivityMetric.POWER]?.values?.getSafe(index)?.getRawYValueOrZeroFloat()?.let { it > 0 } == true) {
                return true
            } else if (dataSets[ActivityMetric.SPEED]?.values?.getSafe(index)?.getRawYValueOrZeroFloat()?.let { it > 0 } == true) {
                return true
            } else if (dataSets[ActivityMetric.DEVICE_SPEED]?.values?.getSafe(index)?.getRawYValueOrZeroFloat()?.let { it > 0 } == true) {
                return true
            }
            return false
        }

        /**
         * Returns true if the current data point is being run. This is defined as cadence being greater than or equal to 140 and found to be moving by [hasMovingData]
         * @param index the point to check against to determine if it is considered running or not
         */
        fun isRunningData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) =
            hasMovingData(dataSets, index)
                    && (dataSets[ActivityMetric.CADENCE]?.values?.getSafe(index)?.getRawYValueOrZeroFloat()?.let { cadence ->
                cadence >= RUNNING_CADENCE_THRESHOLD
            } ?: false)

        /**
         * Returns true if the current data point is being walked. This is defined as cadence being less than 140 after being found to be moving by [hasMovingData]
         * @param index the point to check against to determine if it is considered walking or not
         */
        fun isWalkingData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) =
            hasMovingData(dataSets, index)
                    && (dataSets[ActivityMetric.CADENCE]?.values?.getSafe(index)?.getRawYValueOrZeroFloat()?.let { cadence ->
                cadence < RUNNING_CADENCE_THRESHOLD
            } ?: false)

        /**
         * Returns true if the current data point is being run on even ground. This is defined as running (defined by [isRunningData]) and flat (defined by [isFlatData])
         * @param index the point to check against to determine if it is considered running on even ground as defined above
         */
        fun isFlatRunningData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) =
            isRunningData(dataSets, index) && hasMovingData(dataSets, index) && isFlatData(dataSets, index)

        /**
         * Returns true if the current data point is on even ground. This is defined as grade being between [STEEP_UPHILL_GRADE_PERCENT] and [STEEP_DOWNHILL_GRADE_PERCENT], or no grade being available.
         * @param index the point to check against to determine if it is considered on even ground at all.
         */
        fun isFlatData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) =
            dataSets[ActivityMetric.GRADE]?.values?.getSafe(index)?.getRawYValueOrZeroFloat()
                ?.let { grade ->
                    !(grade >= STEEP_UPHILL_GRADE_PERCENT) && !(grade <= STEEP_DOWNHILL_GRADE_PERCENT)
                } ?: true

        /**
         * Returns true if the current data point is being run while going at least 4% uphill. This is defined as running (defined by [isRunningData]) with a grade of at least [STEEP_UPHILL_GRADE_PERCENT]
         * @param index the point to check against to determine if it is considered running on steep uphill grade as defined above
         */
        fun isSteepUphillRunningData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) =
            isRunningData(dataSets, index)
                    && hasMovingData(dataSets, index)
                    && (dataSets[ActivityMetric.GRADE]?.values?.getSafe(index)
                ?.getRawYValueOrZeroFloat()?.let { grade ->
                    grade >= STEEP_UPHILL_GRADE_PERCENT
                } ?: false)

        /**
         * Returns true if the current data point is being run while going at least 2% downhill. This is defined as running (defined by [isRunningData]) with a grade of at most [STEEP_DOWNHILL_GRADE_PERCENT]
         * @param index the point to check against to determine if it is considered running on steep downhill grade as defined above
         */
        fun isSteepDownhillRunningData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) =
            isRunningData(dataSets, index)
                    && hasMovingData(dataSets, index)
                    && (dataSets[ActivityMetric.GRADE]?.values?.getSafe(index)
                ?.getRawYValueOrZeroFloat()?.let { grade ->
                    grade <= STEEP_DOWNHILL_GRADE_PERCENT
                } ?: false)

        /**
         * Generates the list of activity segments based on the provided lap endpoint generator and data sets.
         * @param dataSets The data sets providing metric-specific chart data.
         * @param endpointGenerator The generator responsible for creating segment endpoints.
         * @return A list of activity segments generated from the provided data.
         */
        fun getActivitySegments(
            dataSets: Map<ActivityMetric, LordezaLineDataSet>,
            endpointGenerator: LapEndpointGenerator
        ): List<ActivitySegment> {
            // No DURATION data yields an empty list.
            val segments = mutableListOf<ActivitySegment>()
            var currentSegmentStartIndex = 0
            var currentSegmentIndex = 0
            var currentEndpoint = endpointGenerator.generateLapEndpoint(
                index = currentSegmentIndex,
                startingDistance = 0.0,
                startingDuration = 0.0
            )
            var currentSegmentFixedDistance: Double? = null

            val durationValues = dataSets[ActivityMetric.DURATION]?.values
            durationValues?.forEachIndexed { index, entry ->
                val elapsedTime = entry.x
                var isFinalPointInSegment = false
                val distance = dataSets[ActivityMetric.DISTANCE]?.getSafeEntryForIndex(index)?.getRawYValueOrZeroFloat()?.toDouble() ?: 0.0
                // we don't want to go past the last indexable point
                val lastPointIndex = durationValues.lastIndex
                val isLastPoint = index == lastPointIndex

                // Only the current endpoint is checked, so a point closes at most one segment.
                // With a null endpoint, only the last point closes a segment.
                currentEndpoint?.let {
                    when(it.first) {
                        LapEndpointType.DISTANCE -> {
                            // Closes the segment at the first point whose cumulative distance
                            // reaches the endpoint.
                            if (distance >= it.second) {
                                currentSegmentFixedDistance = endpointGenerator.fixedDistance(currentSegmentIndex)
                                currentEndpoint = endpointGenerator.generateLapEndpoint(
                                    index = currentSegmentIndex + 1,
                                    startingDistance = it.second,
                                    startingDuration = elapsedTime.toDouble()
                                )
                                isFinalPointInSegment = true
                            }
                        }
                        LapEndpointType.DURATION -> {
                            // Closes the segment at the first point whose elapsed x reaches the
                            // endpoint.
                            if (elapsedTime >= it.second) {
                                currentSegmentFixedDistance = endpointGenerator.fixedDistance(currentSegmentIndex)
                                currentEndpoint = endpointGenerator.generateLapEndpoint(
                                    index = currentSegmentIndex + 1,
                                    startingDistance = distance,
                                    startingDuration = it.second
                                )
                                isFinalPointInSegment = true
                            }
                        }
                    }
                }

                // The last point always closes the open segment. Since a segment is added at most
                // once per point, it is never added twice.
                if (isLastPoint) {
                    isFinalPointInSegment = true
                }

                if (isFinalPointInSegment) {
                    segments.add(getActivitySegment(
                        segmentIndex = currentSegmentIndex,
                        startIndex = currentSegmentStartIndex,
                        endIndex = index,
                        fixedDistance = currentSegmentFixedDistance,
                        dataPoints = dataSets,
                        pointValidityHandler = { datasets, pointIndex -> hasMovingData(datasets, pointIndex) },
                        applyPointValidityForAverages = false
                    ))
                    currentSegmentIndex++
                    isFinalPointInSegment = false
                    // The next segment starts at this segment's end index, so the boundary point
                    // belongs to both. The half-open ranges in getActivitySegment count it once.
                    currentSegmentStartIndex = index
                    currentSegmentFixedDistance = null
                }
            }
            return segments
        }

        /**
         * Generates a standard deviation range based on a given dataset.
         *
         * This function calculates the mean of the dataset and then determines the minimum
         * and maximum values within the range defined by `standardDeviationCount` standard deviations from the mean.
         * Only data points accepted by [validDataRange] are considered.
         *
         * @param [data] The dataset to calculate the standard deviation range from.
         * @param [standardDeviationCount] The number of standard deviations from the mean to include in the range.
         * @param [validDataRange] Decides which data points are taken into account.
         * @return A pair representing the minimum and maximum values of the standard deviation range, the data's own minimum and maximum if no point is valid, or null if there is no dataset.
         */
        fun standardDeviationMinMAx(data: List<Double>?, standardDeviationCount: Int, validDataRange: (Double) -> Boolean): Pair<Float, Float>? {
            // The highest value in the data set
            val max = data?.maxOrNull()?.toFloat() ?: 0f

            // The lowest value in the data set
            val min = data?.minOrNull()?.toFloat() ?: 0f

            // A null list gives null.
            data?.let {
                // Calculate the average value of the data set
                val validPoints = data.filter { validDataRange(it) }
                // With no valid points, the raw min and max are returned (0f each for an empty
                // list).
                if (validPoints.isEmpty()) {
                    return Pair(min, max)
                }
                // For example, valid points [10, 20, 30] with a count of 1 give mean 20. The
                // population variance is 66.67, so stdDev is about 8.16 and the result is about
                // (11.84, 28.16).
                val average = validPoints
                    .fold(0.0) { acc, point -> acc + point } / validPoints.size


                // Square each data point after subtracting the average
                // The variance is the squared standard deviation
                val squaredDifferences = data
                    .filter { validDataRange(it) }
                    .map { ((it - average) * (it - average)).toFloat() }
                // Divides by n rather than n - 1, which makes this the population variance. Each
                // squared difference has already been narrowed to Float.
                val variance = squaredDifferences
                    .sumOf { it.toDouble() } / squaredDifferences.size


                // The standard deviation is a measure of how far data point values are from the average. The higher the standard deviation, the more spread out values are from the average.
                val stdDev = sqrt(variance)

                // The minimum value to graph based on standard deviation.
                val minRange: Float = (average - standardDeviationCount*stdDev).toFloat()

                // The maximum value to graph based on standard deviation.
                val maxRange: Float = (average + standardDeviationCount*stdDev).toFloat()
                return Pair(minRange, maxRange)
            }
            return null
        }

        /**
         * Merges [ActivitySegmentStats] from multiple [ActivitySegment]s.
         *
         * This function calculates overall statistics for a series of [ActivitySegment]s,
         * summing the totals and determining the combined minimum, maximum and the
         * average of each metric weighted by the number of moving points of each
         * [ActivitySegment].
         *
         * @param segments List of [ActivitySegment]s to be merged.
         * @return Combined [ActivitySegmentStats] representing the aggregated performance
         *         data of the provided [ActivitySegment]s.
         *
         * @throws IllegalStateException if the input list of segments is empty.
         */
        fun mergeStatsFromSegments(segments: List<ActivitySegment>): ActivitySegmentStats {
            if (segments.isEmpty()) {
                // An empty list is rejected.
                throw IllegalStateException()
            } else if (segments.size == 1) {
                // A single segment's stats are returned as-is, not merged or copied.
                return segments.first().stats
            }

            // Null segment totals are skipped. A metric that is null in every segment is absent
            // from the merged totals.
            val totals = segments.fold(mutableMapOf<ActivitySummaryMetric, Double>()) { acc, segment ->
                ActivitySummaryMetric.sortedValues().forEach {
                    segment.stats.totals[it]?.let { segmentMetricValue ->
                        val currentValue = acc[it]
                        acc[it] = (currentValue ?: 0.0) + segmentMetricValue
                    }
                }
                return@fold acc
            }.let { EnumMap<ActivitySummaryMetric, Double>(ActivitySummaryMetric::class.java).apply { putAll(it) } }

            val metricsData = ActivityMetric.entries.map { metric ->
                var metricMinimum: Double? = null
                var metricMaximum: Double? = null
                var metricWeightedSum: Double? = null
                var metricWeightedSumPointCount = 0
                for (segment in segments) {
                    // Segments without stats for this metric add nothing, including their moving
                    // points.
                    val stats = segment.stats.metricStats[metric] ?: continue
                    when (metric) {
                        ActivityMetric.PACE -> {
                            // Pace minval holds the slowest (largest) value and maxval the fastest (smallest)
                            metricMinimum = max(metricMinimum ?: stats.minval, stats.minval)
                            metricMaximum = min(metricMaximum ?: stats.maxval, stats.maxval)
                        }
                        else -> {
                            metricMinimum = min(metricMinimum ?: stats.minval, stats.minval)
                            metricMaximum = max(metricMaximum ?: stats.maxval, stats.maxval)
                        }
                    }

                    // For example, averages 200 over 60 points and 250 over 40 points give (12000
                    // + 10000) / 100 = 220. For pace this is a weighted mean of segment paces, not
                    // a pace recomputed from the summed distance and time.
                    metricWeightedSum = (metricWeightedSum ?: 0.0) + (stats.averageval * segment.numMovingPoints)
                    metricWeightedSumPointCount += segment.numMovingPoints
                }

                // If every contributing segment has zero moving points, the metric is dropped from
                // the merged stats.
                return@map metric to if ((metricMinimum == null) || (metricMaximum == null) || (metricWeightedSum == null) || metricWeightedSumPointCount == 0) {
                    null
                } else {
                    MetricStats(averageval = metricWeightedSum / metricWeightedSumPointCount, minval = metricMinimum, maxval = metricMaximum)
                }
            }

            val metricStats = metricsData.mapNotNull { (metric , stats) ->
                return@mapNotNull stats?.let { metric to it }
            }

            return ActivitySegmentStats(
                totals = totals,
                metricStats = EnumMap<ActivityMetric, MetricStats>(ActivityMetric::class.java).apply { putAll(metricStats) }
            )
        }
    }
}
