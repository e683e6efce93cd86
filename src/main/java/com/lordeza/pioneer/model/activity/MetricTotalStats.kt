/*
 * Holds the same stats as MetricStats, but with a total instead of an average.
 */
package com.lordeza.pioneer.model.activity

data class MetricTotalStats(
    val totalVal: Double,
    val minval: Double,
    val maxval: Double
)
