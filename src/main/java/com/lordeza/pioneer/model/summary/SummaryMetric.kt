/*
 * Lists the metrics a summary chart can plot, bundling for each its sort position, label, color,
 * emptyDataMax value, icon, optional axis title, Y-axis value formatter and optional short label.
 * Distance and gain read the shared MeasurementUnit.globalVarUnit at call time, so their titles
 * and scale factors follow whichever unit is active when asked.
 */
package com.lordeza.pioneer.model.summary

import android.content.Context
import androidx.annotation.ColorRes
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lordeza.pioneer.R
import com.lordeza.pioneer.summary.summary_chart.HourMinuteFormatter
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.MeasurementUnit

enum class SummaryMetric(val sortOrder: Int, val stringRes: Int, @ColorRes val colorRes: Int,
                         val emptyDataMax: Float, val iconRes: Int,
                         val yAxisTitleRes: Int? = null,
                         // value formatter for summary chart Y axis
                         val valueFormatter: ValueFormatter = DefaultValueFormatter(0),
                         val shortStringRes: Int? = null) {

    /**
     * DISTANCE and GAIN have no yAxisTitleRes because getYAxisTitle derives their titles from the
     * measurement unit.
     */
    STRESS(0, R.string.title_stress, R.color.colorLordezaOrange, 150f, R.drawable.ic_metric_stress, R.string.unit_only_rss),
    DISTANCE(1, R.string.title_distance, R.color.colorGray, 18f, R.drawable.ic_metric_distance, shortStringRes = R.string.title_metric_distance_short),
    /**
     * DURATION alone replaces the default zero-decimal formatter, using HourMinuteFormatter.
     */
    DURATION(2, R.string.metric_duration, R.color.colorGreen, 120f, R.drawable.ic_metric_duration, R.string.unit_only_hour, HourMinuteFormatter(), R.string.title_metric_duration_short),
    GAIN(3, R.string.title_elevation_gain_abreviation, R.color.colorBlueLight, 300f, R.drawable.ic_metric_elevation_gain),
    RUN_COUNT(4, R.string.title_runs, R.color.colorPurpleLight, 5f, R.drawable.ic_metric_run_count, R.string.unit_runs),
    LBSS(5, R.string.title_lower_body_stress, R.color.colorImpactLoadingRate, 150f, R.drawable.ic_metric_lower_body_stress, R.string.unit_lower_body_stress)

    ;
    fun getDisplayName(c: Context): String {
        return c.getString(stringRes)
    }

    fun getYAxisTitle(c: Context): String {
        return when (this) {
            DISTANCE -> {
                MeasurementUnit.globalVarUnit.getUnitDistanceString(c)
            }
            GAIN -> {
                MeasurementUnit.globalVarUnit.getUnitShortString(c)
            }
            else -> yAxisTitleRes?.let { c.getString(it) } ?: ""
        }
    }

    /**
     * Returns the factor that scales a stored value into the unit on the axis: meters to
     * kilometres or miles, meters to feet, and seconds to hours.
     */
    fun getMultiplyingFactor(): Float {
        return when (this) {
            DISTANCE -> when (MeasurementUnit.globalVarUnit) {
                MeasurementUnit.UNIT_METRIC -> 0.001f
                else -> 0.0006213712f
            }
            GAIN -> when (MeasurementUnit.globalVarUnit) {
                MeasurementUnit.UNIT_METRIC -> 1f
                else -> 3.28084f
            }
            // For example, 5400 seconds times 1/3600 gives 1.5 hours.
            DURATION -> 1 / 3600f // hour
            else -> 1f
        }
    }

    fun getColor(): Int {
        return ColorUtil.getColor(colorRes)
    }

    /**
     * True for four metrics; RUN_COUNT and LBSS are left out.
     */
    fun isMetricDisplayedInWeeklySummary(): Boolean {
        return when (this) {
            DISTANCE, GAIN, DURATION, STRESS -> true
            else -> false
        }
    }

    companion object {
        fun getDisplayNameValues(c: Context) = values().map { it.getDisplayName(c) }
        /**
         * Orders by sortOrder rather than by declaration order, so reordering the constants does
         * not change this list.
         */
        fun valuesBySortOrder() = values().sortedBy { summaryMetric -> summaryMetric.sortOrder }

    }
}
