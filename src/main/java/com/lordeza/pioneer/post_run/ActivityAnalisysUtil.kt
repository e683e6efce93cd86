/*
 * Turns a recorded activity into one chart data set per metric and computes segment statistics
 * from those data sets. generateGraphData walks the activity's parallel sample lists, optionally
 * downsampled, cleaning distance and elevation and filling timestamp gaps, then styles the result
 * into LordezaLineDataSet objects keyed by ActivityMetric. The segment functions read those data
 * sets by sample index: getActivitySegments cuts them into laps at endpoints from a
 * LapEndpointGenerator, getActivitySegment summarises one index range using a point-validity
 * predicate such as hasMovingData or the running and grade classifiers, and mergeStatsFromSegments
 * combines the per-lap results. The remaining helpers pick axis label spacing and clamp value
 * ranges by standard deviation.
 */
package com.lordeza.pioneer.post_run

import android.content.Context
import android.graphics.Color

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.chart.util.getRawYValueOrZeroDouble
import com.lordeza.chart.util.getRawYValueOrZeroFloat
import com.lordeza.chart.util.getSafeEntryForIndex
import com.lordeza.pioneer.extensions.getGraphDataEntry
import com.lordeza.pioneer.extensions.addOrCreate
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.isZero
import com.lordeza.pioneer.extensions.safeSlice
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

import java.util.ArrayList
import java.util.EnumMap
import java.util.HashMap

import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

import kotlinx.coroutines.ensureActive

import org.threeten.bp.Duration

/**
 * All functionality sits in the companion object and is called on the class itself; the functions
 * keep no state between calls.
 */
class ActivityAnalisysUtil {
    companion object {

        private const val PAUSE_TIME_THRESHOLD = 3.0

        /**
         * Cadence at or above this value marks a moving point as running, below it as walking, in
         * isRunningData and isWalkingData.
         */
        private const val RUNNING_CADENCE_THRESHOLD = 140.0
        
        /**
         * Accepts 0 to 5400 inclusive; its signature matches the validDataRange parameter of
         * standardDeviationMinMAx.
         */
        val paceRangeValidator = { pace : Double -> pace >= 0 && pace <= 5400}

        /**
         * Suspending only so it can check for cancellation on each sample. Every sampled index is
         * read directly from timestampList and distanceList, and from powerList when airPowerList
         * has a value there; stressList, airPowerList and elevationList may be shorter or absent
         * and fall back as described below.
         */
        suspend fun generateGraphData(runDetail: ActivityDetail, downsample: Boolean = false, context: Context) : Map<ActivityMetric, LordezaLineDataSet> {
            // Example: 3500 timestamps with downsampling give a step of 3500 / 1000 = 3, so every
            // third sample is used; below 2000 samples integer division and the floor of 1 give a
            // step of 1.
            val DOWSAMPLE_MAX_POINTS = 1000
            // If downsampling check how much downsampling needs to be done
            // Otherwise, no downsampling
            val sampleStepPace =
                if (downsample) {
                    (runDetail.timestampList.size / DOWSAMPLE_MAX_POINTS).coerceAtLeast(1)
                } else {
                    1
                }

            // Carried across iterations so a dropped distance or missing stress value can be
            // replaced by the last one seen.
            var lastDistance = 0.0
            var lastStress = 0.0
            // Last raw elevation and last low-pass filtered elevation
            var lastElevation : Double? = null
            var lastFilteredElevation : Double? = null
            // Seeded with an empty list for every metric, so each metric ends up with a data set
            // even if it never receives an entry.
            val ENTRIES = HashMap<ActivityMetric, ArrayList<Entry>>()
            ActivityMetric.values().toList().forEach {
                ENTRIES[it] = arrayListOf()
            }

            for (it in runDetail.timestampList.indices step sampleStepPace) {
                // Throws CancellationException if the coroutine was cancelled, so long activities
                // stop between samples.
                coroutineContext.ensureActive()

                val mTimestamp = runDetail.timestampList[it]
                // Elapsed time relative to the first timestamp, e.g. timestamps 1000 and 1042 give
                // 42.
                val sanitizedDuration = (mTimestamp - runDetail.timestampList[0])
                // Uses the stress value at this index when present; if the list is null or too
                // short the previous value is repeated, 0.0 before any value was seen.
                val stress = runDetail.stressList?.let { stressList ->
                    if (stressList.size > it) {
                        stressList[it].toDouble()
                    } else {
                        lastStress
                    }
                } ?: lastStress
                lastStress = stress
                // Distance is made relative to the first sample. A non-positive value after the
                // first sample is treated as a dropout and replaced by the last distance, unless
                // that last distance is itself zero.
                var distance = runDetail.distanceList[it] - runDetail.distanceList[0]
                if (distance <= 0 && it != 0 && !lastDistance.isZero()) {
                    distance = lastDistance
                }

                lastDistance = distance
                
                // Null when airPowerList has no value here; otherwise power minus air power, with
                // negative air power clamped to 0 so it never raises the result. Example: power
                // 250 and air power 12 give 238; air power -5 gives 250.
                val powerMinusDragForce = runDetail.airPowerList.getSafe(it)?.let { p -> runDetail.powerList[it] - max(p.toDouble(), 0.0) }

                // Drop sudden jumps to zero elevation by keeping the previous value
                val filteredElevation = run {
                    val previousElevation = runDetail.elevationList.getSafe(it)?.toDouble() ?: 0.0
                    val elevation = runDetail.elevationList.getSafe(it)?.toDouble() ?: 0.0
                    // previousElevation and elevation come from the same index, so a reading is
                    // held at the last accepted value only when it is zero or missing and more
                    // than 100 away from it. lastElevation is not updated then, so a run of such
                    // readings stays level. Example: last 250 and reading 0 keep 250; reading 120
                    // is accepted.
                    if (lastElevation != null && (abs(elevation - lastElevation!!) > 100 && previousElevation.isZero()) ) {
                        lastElevation!!
                    } else {
                        lastElevation = elevation
                        elevation
                    }
                }

                // Exponential smoothing: 95% of the previous smoothed value plus 5% of the new
                // one, seeded with the first reading. Example: previous 100 and new 120 give
                // 0.95*100 + 0.05*120 = 101.
                lastFilteredElevation = (ELEVATION_FILTER_ALPHA * (lastFilteredElevation ?: filteredElevation)) + ((1 - ELEVATION_FILTER_ALPHA) * filteredElevation)

                // Built now but appended only after any gap fillers, so each metric's list stays
                // in timestamp order.
                val DATA_ENTRIES = ENTRIES.getGraphDataEntry(runDetail, it, sanitizedDuration, distance, stress, powerMinusDragForce, filteredElevation, lastFilteredElevation!!, false)

                // Fill in the timestamps skipped since the previous sample
                if (!downsample && it > 0 && (mTimestamp - runDetail.timestampList[it - 1]) > 1) {
                    // Each missing second gets entries built from this sample's values at its own
                    // elapsed time. Example: previous timestamp 10 and current 14 add fillers for
                    // 11, 12 and 13, and the last argument is true because the gap of 4 exceeds 3.
                    val skippedDurationWithCurrent = mTimestamp - runDetail.timestampList[it - 1]
                    val skippedDurationRange = (runDetail.timestampList[it - 1] + 1) until mTimestamp
                    skippedDurationRange.forEach { skippedTimestamp ->
                        ENTRIES.getGraphDataEntry(runDetail, it, skippedTimestamp - runDetail.timestampList[0], distance, stress, powerMinusDragForce, filteredElevation, lastFilteredElevation!!, skippedDurationWithCurrent > 3)
                            .forEach { entry ->
                                ENTRIES.addOrCreate(entry.key, entry.value)
                            }
                    }
                }

                // Append the entries of the current sample
                DATA_ENTRIES.forEach {
                    ENTRIES.addOrCreate(it.key, it.value)
                }
            }

            return getLordezaLineDataSetsFromEntries(context, ENTRIES)
        }

        // This will take the entries of each metric and return a formatted dataset per metric
        fun getLordezaLineDataSetsFromEntries(context: Context, entries: Map<ActivityMetric, List<Entry>>) : Map<ActivityMetric, LordezaLineDataSet> {
            // Each data set is labelled with its metric's unit string in the global measurement
            // unit and identified by the metric's name. setupDataSet runs first, so the overrides
            // below replace the line colour it set.
            return entries.map { entry ->
                val dataSet = LordezaLineDataSet(entry.value, entry.key.metricValue(unit = MeasurementUnit.globalVarUnit).getUnitString(context))
                dataSet.setIdentifier(entry.key.toString())
                setupDataSet(dataSet, entry.key)
                when (entry.key) {

                    // Elevation is drawn as a filled area in the metric colour at alpha 25 of 255,
                    // with its line made transparent.
                    ActivityMetric.ELEVATION -> {
                        ActivityMetric.ELEVATION.color?.let {
                            dataSet.setFillColor(it)
                        }
                        dataSet.setFillAlpha(25)
                        dataSet.setDrawFilled(true)
                        dataSet.color = Color.TRANSPARENT
                    }

                    // Air power keeps its entries but draws no visible line.
                    ActivityMetric.AIR_POWER -> {
                        dataSet.color = Color.TRANSPARENT
                    }

                    else -> {}
                }
                Pair(entry.key, dataSet)
            }.toMap()
        }

        /**
         * Shared styling for every metric: left axis, no value labels, icons, circles or
         * highlighting; the colour is only set when the metric defines one.
         */
        fun setupDataSet(dataset: LordezaLineDataSet, activityMetric: ActivityMetric) {
            dataset.setAxisDependency(YAxis.AxisDependency.LEFT)
            dataset.setDrawValues(false)
            dataset.setValueTextColor(Color.WHITE)
            dataset.setDrawIcons(false)
            activityMetric.color?.let {
                dataset.color = it
            }
            dataset.setDrawCircles(false)
            dataset.setHighlightEnabled(false)
        }

        /**
         * Candidate label spacings for duration axes, ascending from 1 second to 1 hour;
         * getCorrectDurationGranularity picks from them.
         */
        val intervals = arrayListOf<Duration>(
            Duration.ofSeconds(1),
            Duration.ofSeconds(5),
            Duration.ofSeconds(10),
            Duration.ofSeconds(30),
            Duration.ofMinutes(1),
            Duration.ofMinutes(5),
            Duration.ofMinutes(10),
            Duration.ofMinutes(15),
            Duration.ofMinutes(30),
            Duration.ofHours(1))


        /**
         * Weight of the previous smoothed elevation in generateGraphData; values closer to 1
         * smooth more strongly.
         */
        const val ELEVATION_FILTER_ALPHA = 0.95
        /**
         * Grade thresholds are fractions, 0.04 and -0.02, so GRADE values are compared on that
         * scale; a grade strictly between them counts as flat.
         */
        const val STEEP_UPHILL_GRADE_PERCENT = 4.0 / 100
        const val STEEP_DOWNHILL_GRADE_PERCENT = -2.0 / 100

        // Picks the interval closest to the spread between labels, preferring the larger one on ties
        fun getCorrectDurationGranularity(min: Float = 0f, max: Float, labelCount: Int = 5) : Float {
            // Result is in seconds. Example: min 0, max 1000 and 5 labels give a target of 200;
            // 300 is 100 away and 60 is 140 away, so 300 is returned. A target of 20 ties between
            // 10 and 30 and returns 30.
            val spreadBetweenElement = floor((max - min).toDouble() / labelCount)
            var bestInterval = intervals.first().seconds.toDouble()
            intervals.map { it.seconds.toDouble() }.forEach {
                if (abs(bestInterval - spreadBetweenElement) > abs(it - spreadBetweenElement)) {
                    bestInterval = it
                } else if (abs(bestInterval - spreadBetweenElement) == abs(it - spreadBetweenElement)) {
                    bestInterval = maxOf(bestInterval, it)
                }
            }

            return bestInterval.toFloat()
        }

        /**
         * Summarises the whole activity, from index 0 to the last DURATION entry, with no segment
         * number and no fixed distance; without a DURATION data set the range collapses to index
         * 0.
         */
        fun getActivitySegment(dataPoints: Map<ActivityMetric, LordezaLineDataSet>, pointValidityHandler: ((Map<ActivityMetric, LordezaLineDataSet>, Int) -> Boolean)) : ActivitySegment {
            val durationDataPoints = dataPoints.get(ActivityMetric.DURATION)

            // Calculate using the total duration of the dataset
            return getActivitySegment(null, 0, durationDataPoints?.entryCount?.let { it - 1 } ?: 0, null, dataPoints, pointValidityHandler)
        }

        /**
         * Averages, min, max and moving time use the accepted points from startIndex up to but
         * excluding the end index, while distance and stress are differences between the start and
         * clamped end entries and elevation gain includes both ends. Segments that share a
         * boundary index therefore add up without gaps.
         */
        fun getActivitySegment(segmentIndex: Int?, startIndex: Int, endIndex: Int, fixedDistance: Double?, dataPoints: Map<ActivityMetric, LordezaLineDataSet>, pointValidityHandler: ((Map<ActivityMetric, LordezaLineDataSet>, Int) -> Boolean)) : ActivitySegment {

            val durationDataPoints = dataPoints.get(ActivityMetric.DURATION)
            val endIndexUpperLimit = (durationDataPoints?.values?.lastIndex ?: 0)
            // endIndex is clamped to the last DURATION index, or 0 without one; the returned
            // ActivitySegment still records the unclamped endIndex.
            val validatedEndIndex = min(endIndex, endIndexUpperLimit)


            // Pair of moving duration and moving point count over the same end-exclusive range
            // used for the summaries below.
            val movingTimeStamp = getActivityMovingTime(dataPoints, (startIndex..validatedEndIndex - 1), pointValidityHandler)
            val distanceDataPoints = dataPoints.get(ActivityMetric.DISTANCE)
            val validEndPointDistance = distanceDataPoints?.getSafeEntryForIndex(validatedEndIndex)
            val stressEntry = dataPoints.get(ActivityMetric.STRESS)?.getSafeEntryForIndex(validatedEndIndex)

            // Collect min, max and sum of every metric over the valid points
            val metricSummaries = EnumMap<ActivityMetric, MinMaxAndSum>(ActivityMetric::class.java)
            for (index in (startIndex..validatedEndIndex - 1)) {
                // Points the handler rejects are skipped for every metric; a metric without an
                // entry at an accepted index is skipped for that index only.
                if (pointValidityHandler(dataPoints, index)) {
                    dataPoints.keys.forEach { metric ->
                        dataPoints[metric]?.getSafeEntryForIndex(index)?.let { dataPointEntry ->
                            val dataPointPair = metricSummaries.get(metric)
                            val currentYValue = dataPointEntry.rawYValueOrZeroDouble
                            if (dataPointPair ==  null) {
                                val mMinMaxAndSumAverage = MinMaxAndSum(currentYValue)
                                metricSummaries.set(metric, mMinMaxAndSumAverage)
                            } else {
                                dataPointPair.sum += currentYValue
                                dataPointPair.min = minOf(dataPointPair.min, currentYValue)
                                dataPointPair.max = maxOf(dataPointPair.max, currentYValue)
                            }
                        }
                    }
                }
            }



            val totalSegmentStats = EnumMap<ActivitySummaryMetric, Double?>(ActivitySummaryMetric::class.java)


            // This when has no else branch, so it covers every ActivitySummaryMetric and must grow
            // with the enum.
            ActivitySummaryMetric.sortedValues().forEach { summaryMetricOption ->
                totalSegmentStats.set(summaryMetricOption,
                    when (summaryMetricOption) {
                        // A lap's fixed distance takes precedence; otherwise end minus start
                        // distance, or null when either entry is missing. Example: 1200.0 at the
                        // end and 200.0 at the start give 1000.0.
                        ActivitySummaryMetric.DISTANCE -> fixedDistance ?: run {
                            val firstDistanceValue = dataPoints[ActivityMetric.DISTANCE]?.values?.getSafe(startIndex)?.rawYValueOrZeroFloat?.toDouble()
                            if (validEndPointDistance != null && firstDistanceValue != null) {
                                validEndPointDistance.rawYValueOrZeroFloat.toDouble() - firstDistanceValue
                            } else {
                                null
                            }
                        }

                        ActivitySummaryMetric.DURATION -> {
                            // Each accepted point counts as one unit of moving time, regardless of
                            // the timestamps between points.
                            movingTimeStamp.first
                        }

                        ActivitySummaryMetric.STRESS -> {
                            // Like distance, the end stress minus the start stress, null when
                            // either entry is missing.
                            stressEntry?.let {
                                val firstStressVale = dataPoints[ActivityMetric.STRESS]?.values?.getSafe(startIndex)?.rawYValueOrZeroFloat?.toDouble()
                                firstStressVale?.let {
                                    stressEntry.rawYValueOrZeroFloat.toDouble() - it
                                }
                            }
                        }

                        ActivitySummaryMetric.ELEVATION_GAIN -> {
                            // Uses the smoothed FILTERED_ELEVATION series over both ends
                            // inclusive; a missing series gives a gain of 0.
                            val elevationValues = dataPoints[ActivityMetric.FILTERED_ELEVATION]?.values?.safeSlice(IntRange(startIndex, validatedEndIndex))
                            getElevationGain(elevationValues ?: emptyList())
                        }
                    })
            }

            val metricStats = EnumMap<ActivityMetric, MetricStats>(ActivityMetric::class.java)

            // Divide all values with the total moving time and set the object
            metricSummaries.forEach {
                // A metric is in metricSummaries only if some accepted point had it, and the
                // moving count uses the same handler and range, so the divisor below is at least
                // 1.
                val average = when (it.key) {
                    ActivityMetric.PACE -> {
                        // Calculate pace from the total distance and moving time
                        val totalDistance = totalSegmentStats.get(ActivitySummaryMetric.DISTANCE)
                        val totalDuration = totalSegmentStats.get(ActivitySummaryMetric.DURATION)
                        if (totalDistance != null && totalDuration != null) {
                            // Pace comes from total distance over moving time rather than from
                            // averaging per-point pace. Example: 1609 over 480 moving points is
                            // about 3.35 before Util.mpsToSecPerMi converts it.
                            Util.mpsToSecPerMi(totalDistance / totalDuration)
                        } else {
                            0.0
                        }
                    }
                    else -> it.value.sum / movingTimeStamp.second
                }

                // For PACE the largest value goes in the min slot and the smallest in the max
                // slot, because a lower pace number is a faster pace. mergeStatsFromSegments keeps
                // that order when merging.
                metricStats[it.key] = if (it.key == ActivityMetric.PACE) {
                    MetricStats(average, it.value.max, it.value.min)
                }  else {
                    MetricStats(average, it.value.min, it.value.max)
                }
            }

            val stats = ActivitySegmentStats(totals = totalSegmentStats, metricStats = metricStats)
            return ActivitySegment(segmentIndex = segmentIndex, start = startIndex, end = endIndex, fixedDistance = fixedDistance, numMovingPoints = movingTimeStamp.second, stats = stats)
        }

        /**
         * Sums only the rises between consecutive points after filling missing ones. Example:
         * [null, 10, 12, null, 11] is filled to [10, 10, 12, 12, 11], giving 2. An empty or
         * all-null list gives 0.
         */
        fun getElevationGain(dataPoints: List<Entry?>) : Double {
            var elevationGain = 0.0
            val firstValueRawValue = dataPoints.firstOrNull { it != null }?.rawYValueOrZeroFloat?.toDouble() ?: 0.0
            // Starts at the first non-null value, so a list beginning with null fills its leading
            // gaps with that value.
            var previousElevation = firstValueRawValue

            // Advance until the first missing point
            for (index in dataPoints.indices) {
                previousElevation = dataPoints.getSafe(index)?.rawYValueOrZeroDouble ?: break
            }

            // Missing points carry the previous elevation forward
            val mappedPointData = dataPoints.map { point ->
                point?.let {
                    previousElevation = it.rawYValueOrZeroDouble
                }
                previousElevation
            }
            var lastElevationPoint: Double? = null
            // lastElevationPoint is null only at index 0, so the first point adds nothing; drops
            // never reduce the gain.
            mappedPointData.forEachIndexed { index, elevation ->
                mappedPointData.getSafe(index - 1)?.let {
                    lastElevationPoint = it
                }
                lastElevationPoint?.let {
                    val difference = elevation - it
                    if (difference > 0) {
                        elevationGain += difference
                    }
                }
            }

            return elevationGain
        }

        /**
         * Each accepted index adds 1 to both values, so they are always equal; an empty range
         * gives (0.0, 0).
         */
        fun getActivityMovingTime(dataPoints: Map<ActivityMetric, LordezaLineDataSet>, range: IntRange, pointValidityHandler: ((Map<ActivityMetric, LordezaLineDataSet>, Int) -> Boolean )) : Pair<Double, Int> {
            var numberOfMovingPoints = 0;
            var movingDuration = 0.0
            range.forEach { index ->
                if (pointValidityHandler(dataPoints, index)) {
                    numberOfMovingPoints += 1
                    movingDuration += 1.0
                }
            }
            return Pair(movingDuration, numberOfMovingPoints)
        }


        /**
         * A missing data set or index counts as not moving, and only positive values count, so
         * negative speed or power does not mark a point as moving.
         */
        fun hasMovingData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) : Boolean {
            // If any of these metrics is non-zero assume it's meaningful moving data
            return dataSets[ActivityMetric.POWER]?.values?.getSafe(index)?.let {
                it.rawYValueOrZeroFloat > 0
            } == true || dataSets[ActivityMetric.SPEED]?.values?.getSafe(index)?.let {
                it.rawYValueOrZeroFloat > 0
            } == true || dataSets[ActivityMetric.DEVICE_SPEED]?.values?.getSafe(index)?.let {
                it.rawYValueOrZeroFloat > 0
            } == true
        }

        /**
         * Moving and cadence at least 140, e.g. 150 qualifies and 139 does not; a missing cadence
         * gives false.
         */
        fun isRunningData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) : Boolean {
            if (!hasMovingData(dataSets, index)) {
                return false
            }
            // If the data set has moving data, a cadence below the running threshold is walking
            return dataSets[ActivityMetric.CADENCE]?.values?.getSafe(index)?.rawYValueOrZeroFloat?.let {
                it.toDouble() >= RUNNING_CADENCE_THRESHOLD
            } ?: false
        }

        /**
         * Moving and cadence below 140; a moving point without cadence is neither walking nor
         * running.
         */
        fun isWalkingData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) : Boolean {
            if (!hasMovingData(dataSets, index)) {
                return false
            }

            return dataSets[ActivityMetric.CADENCE]?.values?.getSafe(index)?.rawYValueOrZeroFloat?.let {
                it.toDouble() < RUNNING_CADENCE_THRESHOLD
            } ?: false
        }

        /**
         * A running point with no GRADE value counts as flat running.
         */
        fun isFlatRunningData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) : Boolean {
            return isRunningData(dataSets, index) && isFlatData(dataSets, index)
        }

        /**
         * A missing grade counts as flat. Example: 0.03 is flat, 0.04 and -0.02 are not.
         */
        fun isFlatData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) : Boolean {
            return dataSets[ActivityMetric.GRADE]?.values?.getSafe(index)?.rawYValueOrZeroFloat?.let {
                val gradePercent = it.toDouble()
                !(gradePercent >= STEEP_UPHILL_GRADE_PERCENT || gradePercent <= STEEP_DOWNHILL_GRADE_PERCENT)
            } ?: true
        }

        /**
         * Unlike isFlatData, a missing grade gives false here.
         */
        fun isSteepUphillRunningData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) : Boolean {
            return if (isRunningData(dataSets, index)) {
                dataSets[ActivityMetric.GRADE]?.values?.getSafe(index)?.rawYValueOrZeroFloat?.let {
                    it.toDouble() >= STEEP_UPHILL_GRADE_PERCENT
                } ?: false
            } else {
                false
            }
        }

        /**
         * Running with grade at or below -0.02; a missing grade gives false.
         */
        fun isSteepDownhillRunningData(dataSets: Map<ActivityMetric, LordezaLineDataSet>, index: Int) : Boolean {
            return if (isRunningData(dataSets, index)) {
                dataSets[ActivityMetric.GRADE]?.values?.getSafe(index)?.rawYValueOrZeroFloat?.let {
                    it.toDouble() <= STEEP_DOWNHILL_GRADE_PERCENT
                } ?: false
            }  else {
                false
            }
        }


        /**
         * Walks the DURATION entries in order, using each x as elapsed duration and DISTANCE at
         * the same index, and closes a segment whenever the pending endpoint is passed and always
         * at the last index. Segments use hasMovingData as the validity test. Without DURATION
         * entries the result is empty.
         */
        fun getActivitySegments(dataSets: Map<ActivityMetric, LordezaLineDataSet>, endpointGenerator: LapEndpointGenerator) : List<ActivitySegment> {
            val activitySummaries = arrayListOf<ActivitySegment>()

            // Split the activity into segments at each endpoint produced by the generator
            var lastEndpoint: Pair<LapEndpointType, Double>? = endpointGenerator.generateLapEndpoint(0, 0.0, 0.0)


            // State of the segment being built; number and fixed distance are reset after each
            // segment is closed.
            var startIndex = 0
            var segmentIndex = 0
            var splitFixedDistance: Double? = null

            val distanceDataSet = dataSets[ActivityMetric.DISTANCE]
            val durationDataSEt = dataSets[ActivityMetric.DURATION]
            val lastEntryIndex = durationDataSEt?.values?.lastIndex ?: 0
            val validatedEndIndex = lastEntryIndex

            durationDataSEt?.values?.forEachIndexed { index, value ->
                val duration = value.x
                val distance = distanceDataSet?.getSafeEntryForIndex(index)?.rawYValueOrZeroFloat?.toDouble() ?: 0.0


                val endIndex = index
                val isLastValue = index == validatedEndIndex

                var consumeLastEndpoint = false
                // At most one endpoint is passed per sample, so a jump past several targets is
                // matched on later samples. Once the generator returns null, only the final
                // segment is produced.
                lastEndpoint?.let {


                    val distanceEndpoint =  it
                    when(distanceEndpoint.first) {
                        LapEndpointType.DISTANCE -> {
                            // Strictly greater, so a sample exactly on the target does not close
                            // the lap. Example: target 1000 with samples 998, 1000 and 1003 closes
                            // at 1003, and the next endpoint is requested with 1000, the current
                            // duration and the next segment number.
                            if (distance > distanceEndpoint.second) {
                                consumeLastEndpoint = true
                                splitFixedDistance = endpointGenerator.fixedDistance(segmentIndex)

                                lastEndpoint = endpointGenerator.generateLapEndpoint(segmentIndex + 1, distanceEndpoint.second, duration.toDouble())
                            }
                        }

                        LapEndpointType.DURATION -> {
                            if (duration > distanceEndpoint.second) {
                                consumeLastEndpoint = true
                                splitFixedDistance = endpointGenerator.fixedDistance(segmentIndex)

                                // Mirror of the distance case: the next endpoint is requested with
                                // the current distance and the reached target duration.
                                lastEndpoint = endpointGenerator.generateLapEndpoint(segmentIndex + 1, distance, distanceEndpoint.second)
                            }
                        }

                        else -> {}
                    }
                }

                // The last sample always closes the current segment, so a tail shorter than a full
                // lap is still reported.
                if (isLastValue) {
                    consumeLastEndpoint = true
                }


                if (consumeLastEndpoint) {
                    // Each segment ends at the crossing index and the next starts at that same
                    // index, so boundary points are shared.
                    val lapSegment = this.getActivitySegment(segmentIndex, startIndex, endIndex, splitFixedDistance, dataSets) { dataPoints, pointIndex -> hasMovingData(dataPoints, pointIndex)}
                    activitySummaries.add(lapSegment)

                    splitFixedDistance = null
                    segmentIndex += 1
                    startIndex = endIndex
                }
            }


            return activitySummaries
   }

        val intervalsReqiringEvenStartValue = arrayListOf<Duration>(
            Duration.ofSeconds(1),
            Duration.ofSeconds(10),
            Duration.ofMinutes(1))


        /**
         * Returns null only when data is null. Otherwise gives the mean plus or minus
         * standardDeviationCount population standard deviations of accepted values, or the plain
         * min and max of all data when none are accepted, (0, 0) for an empty list. Example: [10,
         * 12, 14] with count 2 gives mean 12, SD sqrt(8/3) ≈ 1.63 and about (8.73, 15.27).
         */
        fun standardDeviationMinMAx(data: List<Double>?, standardDeviationCount: Int, validDataRange: (Double) -> Boolean) : Pair<Float, Float>? {
            var minVal = data?.minOrNull()?.toFloat() ?: 0f
            var maxVal = data?.maxOrNull()?.toFloat() ?: 0f
            data?.let {


                var sum = 0.0;
                var counts = 0
                it.forEachIndexed { index, number ->
                    if (validDataRange(number)) {
                        counts += 1
                        sum += number
                    }
                }

                if (counts == 0) {
                    return Pair(minVal, maxVal);
                }

                val avg = sum / counts.toDouble()

                // Subtract the mean from each data point
                val subbed = it.map {
                    // Values outside the valid range are left out of the standard deviation calculation
                    if (validDataRange(it)) {
                        val subbedValue = it - avg
                        (subbedValue * subbedValue).toFloat()
                    } else {
                        null
                    }
                }.filterNotNull()

                // Mean of the squared deviations
                val sqMean =  subbed.fold(0.0, { acc, value ->
                    acc + value.toDouble()
                }).toDouble() / subbed.size

                val intervalDiff = standardDeviationCount.toDouble() * sqrt(sqMean)
                val calcMinVal = (avg - intervalDiff).toFloat()
                val calcMaxVal = (avg + intervalDiff).toFloat()

                return Pair(calcMinVal, calcMaxVal);
            }

            return null;
        }


        // Totals are summed and metric averages are weighted by the moving points of each segment
        fun mergeStatsFromSegments(segments: List<ActivitySegment>) : ActivitySegmentStats {
            // An empty list throws, and a single segment returns its own stats object unchanged.
            if (segments.isEmpty()) {
                throw IllegalStateException()
            } else if (segments.size == 1) {
                return segments.first().stats
            }


            val segmentTotals = EnumMap<ActivitySummaryMetric, Double>(ActivitySummaryMetric::class.java)

            // Totals missing from a segment are skipped, so a total absent from every segment is
            // absent from the result rather than 0.
            segments.forEach {segment ->
                ActivitySummaryMetric.sortedValues().forEach {
                    segment.stats.totals[it]?.let {valueToAdd ->
                        val currentVal = segmentTotals.getOrElse(it) { 0.0 }
                        segmentTotals.set(it, currentVal + valueToAdd)
                    }
                }
            }

            // Metric Values
            val segmentMetrics = EnumMap<ActivityMetric, MetricStats>(ActivityMetric::class.java)
            ActivityMetric.values().forEach {

                var min : Double? = null
                var max : Double? = null
                var sum: Double? = null
                var amount = 0
                segments.forEach { segment ->
                    segment.stats.metricStats[it]?.let { metricStat ->
                        min = if (it == ActivityMetric.PACE) maxOf(min ?: metricStat.minval, metricStat.minval) else minOf(min ?: metricStat.minval, metricStat.minval)
                        max = if (it == ActivityMetric.PACE) minOf(max ?: metricStat.maxval, metricStat.maxval) else maxOf(max ?: metricStat.maxval, metricStat.maxval)
                        // Average weighted by moving points. Example: 150 over 100 points and 160
                        // over 300 points give (15000 + 48000) / 400 = 157.5.
                        sum = (sum ?: 0.0) + (metricStat.averageval * segment.numMovingPoints)
                        amount += segment.numMovingPoints
                    }
                }

                // A metric seen only in segments with zero moving points is left out of the
                // result.
                if (min != null && max != null && sum != null && amount != 0) {
                    val segmentMetric = MetricStats(averageval = sum!! / amount.toDouble(), minval = min!!, maxval = max!!)
                    segmentMetrics.set(it, segmentMetric)
                }
            }

            return ActivitySegmentStats(totals = segmentTotals, metricStats = segmentMetrics)
        }
    }
}
