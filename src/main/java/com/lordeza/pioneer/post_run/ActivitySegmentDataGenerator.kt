/*
 * Splits one activity's chart data into two segment lists: laps taken from the workout or from
 * recorded lap times, and fixed-distance splits per mile or kilometer. generateData picks an
 * endpoint generator for each list and passes it, with the graph data, to
 * ActivityAnalysysUtil.getActivitySegments. It stores both results in the public fields and wraps
 * them in an ActivitySegmentData.
 */
package com.lordeza.pioneer.post_run

import com.github.mikephil.charting.data.Entry
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.model.TrainingZone
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.model.activity.WorkoutLapEndpointGenerator
import com.lordeza.pioneer.model.activity.lap_endpoint_generator.FixedDistanceLapEndpointGenerator
import com.lordeza.pioneer.model.activity.lap_endpoint_generator.TimestampLapEndpointGenerator
import com.lordeza.pioneer.util.MeasurementUnit

class ActivitySegmentDataGenerator(
    val activityDetail: ActivityDetail,
    val workout: Workout?,
    val trainingZones: List<TrainingZone>?,
    val unit: MeasurementUnit = MeasurementUnit.UNIT_IMPERIAL
) {

    /**
     * Null until generateData runs; each call replaces both lists.
     */
    var distanceSegments: List<ActivitySegment>? = null
    var manualSegments: List<ActivitySegment>? = null

    fun generateData(
        graphData: Map<ActivityMetric, LordezaLineDataSet>
    ): ActivitySegmentData {
        val workoutLaps = activityDetail.workoutLaps ?: listOf()

        // Local copy gives the null checks below a stable value to narrow.
        val workout = workout
        val segmentEndpointGenerator = when {
            // Recorded workout lap times take priority over the workout's planned structure.
            workout != null && workoutLaps.isNotEmpty() -> TimestampLapEndpointGenerator(
                activityDetail,
                lapTimestampList = workoutLaps
            )
            workout != null -> {
                WorkoutLapEndpointGenerator(workout)
            }
            else -> {
                // Without a workout, the activity's own lap timestamps are used; a missing list
                // becomes empty.
                TimestampLapEndpointGenerator(
                    activityDetail,
                    activityDetail.lapTimestampList ?: listOf()
                )
            }
        }

        manualSegments = ActivityAnalysysUtil.getActivitySegments(graphData, segmentEndpointGenerator)

        // Split the activity into per-mile or per-kilometer segments depending on the unit
        val fixedDistanceMode = when (unit) {
            // Only imperial maps to miles; every other unit falls back to kilometers.
            MeasurementUnit.UNIT_IMPERIAL -> FixedDistanceLapEndpointGenerator.Mode.MILE
            else -> FixedDistanceLapEndpointGenerator.Mode.KILOMETER
        }
        val distanceEndpointGenerator =
            FixedDistanceLapEndpointGenerator(fixedDistanceMode)
        distanceSegments = ActivityAnalysysUtil.getActivitySegments(graphData, distanceEndpointGenerator)

        val mergedGraphData: HashMap<ActivityMetric, MutableList<Entry>> = hashMapOf()

        // Returns the lists stored above; the fields keep them for later reads.
        return ActivitySegmentData(
            mergedGraphData,
            distanceSegments!!,
            manualSegments!!
        )
    }
}
