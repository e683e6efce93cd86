/*
 * Holds the optional values for one announcement and maps each supported metric to its matching
 * field.
 */
package com.lordeza.pioneer.run.speech

import com.lordeza.pioneer.model.activity.ActivityMetric

data class TemporalTotalsSpeakMetrics(
    val distanceInMetres: Double? = null,
    val duration: Double? = null,
    val power: Double? = null,
    val pace: Double? = null,
    val cadence: Double? = null,
    val elevation: Double? = null,
    val airPowerPercent: Double? = null,
    val speed: Double? = null,
) {
    fun getCorrectValueForMetric(activityMetric: ActivityMetric): Double? {
        // Unlisted metrics and fields left at their null default return null, which the speech
        // handler skips. For example, DISTANCE reads distanceInMetres.
        return when(activityMetric) {
            ActivityMetric.DISTANCE -> distanceInMetres
            ActivityMetric.DURATION -> duration
            ActivityMetric.POWER -> power
            ActivityMetric.PACE -> pace
            ActivityMetric.CADENCE -> cadence
            ActivityMetric.ELEVATION -> elevation
            ActivityMetric.AIR_POWER_PERCENT -> airPowerPercent
            ActivityMetric.SPEED -> speed
            else -> null
        }
    }
}
