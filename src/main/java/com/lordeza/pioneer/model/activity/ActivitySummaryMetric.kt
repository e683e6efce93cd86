/*
 * Lists the summary metrics an activity can show. Each one pairs a display order, a title string
 * resource and an optional second title, and can build a MetricValue formatter for a nullable
 * number. Callers list the metrics with sortedValues, then ask each entry for its title and
 * formatter.
 */
package com.lordeza.pioneer.model.activity

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.ElevationMetric
import com.lordeza.pioneer.formatters.MetricValue
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.util.MeasurementUnit

enum class ActivitySummaryMetric(
    val sortingOrder: Int,
    @StringRes val titleRes: Int,
    @StringRes val alternativeTitleRes: Int? = null
) {
    DISTANCE(1, R.string.title_distance),
    /**
     * DURATION has sortingOrder 0, so sortedValues puts it before DISTANCE at 1 even though
     * DISTANCE is declared first.
     */
    DURATION(0, R.string.title_duration, alternativeTitleRes = R.string.title_moving_time),
    STRESS(2, R.string.title_stress),
    ELEVATION_GAIN(3, R.string.title_elevation_gain_abreviation);

    fun getDisplayTitle(context: Context): String {
        return context.getString(titleRes)
    }

    fun getAlternativeDisplayTitle(context: Context): String {
        // Falls back to titleRes when alternativeTitleRes is null, so only DURATION returns a
        // different title here.
        return context.getString(alternativeTitleRes ?: titleRes)
    }

    fun getCorrectFormatterWithValue(value: Double?): MetricValue = when (this) {
        // Distance and elevation read MeasurementUnit.globalVarUnit each time this is called.
        DISTANCE -> DistanceMetric(value, MeasurementUnit.globalVarUnit)
        DURATION -> DurationMetric(value, true)
        STRESS -> StressMetric(value)
        ELEVATION_GAIN -> ElevationMetric(value, ElevationMetric.Kind.GAIN, MeasurementUnit.globalVarUnit)
    }

    companion object {
        fun sortedValues(): List<ActivitySummaryMetric> {
            return values().sortedBy { it.sortingOrder }
        }

    }
}
