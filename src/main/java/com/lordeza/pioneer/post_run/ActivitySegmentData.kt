/*
 * Bundles the chart data with the per-distance and per-lap segment lists that
 * ActivitySegmentDataGenerator builds from one activity.
 */
package com.lordeza.pioneer.post_run

import com.github.mikephil.charting.data.Entry
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegment

data class ActivitySegmentData(
    val mergedGraphData: HashMap<ActivityMetric, MutableList<Entry>>,
    val distanceSegments: List<ActivitySegment>,
    val manualSegments: List<ActivitySegment>
)
