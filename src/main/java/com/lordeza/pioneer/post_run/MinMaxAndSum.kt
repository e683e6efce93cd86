/*
 * Running accumulator of minimum, maximum, sum and point count, with helpers for the average and
 * for conversion into MetricStats.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.model.activity.MetricStats
import kotlin.math.max
import kotlin.math.min

data class MinMaxAndSum(
    var min: Double,
    var max: Double,
    var sum: Double,
    var totalDataPoints: Int = 0
) {

    /**
     * Seeds all three values from one sample: MinMaxAndSum(3.0) followed by
     * updateInfoWithValue(5.0) gives min 3, max 5, sum 8 and average 4.
     */
    constructor(value: Double) : this(value, value, value, totalDataPoints = 1)

    /** This should give sensible results where necessary, ignoring zeros */
    fun updateInfoWithValDisregardZero(value: Double?) {
        // Null and zero are both skipped, so they change neither the count nor the minimum.
        if ((value ?: 0.0) != 0.0) {
            updateInfoWithValue(value!!)
        }
    }

    /** This will include 0-values if they exist */
    fun updateInfoWithValue(value: Double) {
        sum += value
        min = min(min, value)
        max = max(max, value)
        totalDataPoints += 1
    }

    fun getAverage(): Double {
        return when {
            totalDataPoints > 0 -> sum / totalDataPoints
            else -> 0.0
        }
    }

    /**
     * Divides by the caller's count rather than totalDataPoints; a count of zero reports all three
     * stats as 0.0.
     */
    fun toMetricStats(count: Int): MetricStats {
        return MetricStats(
            averageval = if (count == 0) {
                0.0
            } else {
                sum / count
            },
            minval = if (count == 0) {
                0.0
            } else {
                min
            },
            maxval = if (count == 0) {
                0.0
            } else {
                max
            }
        )
    }
}
