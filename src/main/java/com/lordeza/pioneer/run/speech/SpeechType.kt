/*
 * Each constant pairs a title string resource with the metrics it covers: distance and duration as
 * totals, and six others as averages.
 */
package com.lordeza.pioneer.run.speech

import com.lordeza.pioneer.R
import com.lordeza.pioneer.model.activity.ActivityMetric

enum class SpeechType(val speechTypeTitle: Int, val availableMetrics: Set<ActivityMetric>) {
    TOTAL(R.string.title_total, setOf(ActivityMetric.DISTANCE, ActivityMetric.DURATION)),
    AVERAGE(R.string.title_average, setOf(ActivityMetric.POWER, ActivityMetric.PACE, ActivityMetric.CADENCE, ActivityMetric.ELEVATION, ActivityMetric.AIR_POWER_PERCENT, ActivityMetric.SPEED))
}
