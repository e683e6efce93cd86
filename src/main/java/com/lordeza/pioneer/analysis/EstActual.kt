/*
 * Pairs estimated and actual values, both defaulting to zero, for one activity metric.
 */
package com.lordeza.pioneer.analysis

import com.lordeza.pioneer.model.activity.ActivityMetric

data class EstActual(
    val metric: ActivityMetric,
    var estimated: Double = 0.0,
    var actual: Double = 0.0,
    var isAfterCurrentWeek: Boolean = false
)
