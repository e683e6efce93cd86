/*
 * Holds the average, minimum and maximum of one metric.
 */
package com.lordeza.pioneer.model.activity

data class MetricStats(
    val averageval: Double,
    val minval: Double,
    val maxval: Double
)
