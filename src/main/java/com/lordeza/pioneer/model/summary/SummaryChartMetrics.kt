/*
 * Holds one date's aggregated run totals and turns them into chart values, display text and unit
 * labels for a chosen SummaryMetric. Each method switches over every metric, so a new
 * SummaryMetric constant needs a branch in all three. A zero total shows as an en dash instead of
 * a number.
 */
package com.lordeza.pioneer.model.summary

import android.content.Context
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.Util
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import kotlin.math.roundToInt

/**
 * Fields are mutable with zero defaults, so an instance can start empty and be filled in as totals
 * are summed.
 */
data class SummaryChartMetrics(
    var localDate: LocalDate? = null,
    var stress: Double = 0.0,
    var distance: Double = 0.0,
    var duration: Double = 0.0,
    var gain: Double = 0.0,
    var runCount: Int = 0,
    var lowerBodyStress: Double = 0.0
) {
    fun getValueBySummaryMetric(summaryMetric: SummaryMetric): Double {
        return when (summaryMetric) {
            SummaryMetric.STRESS -> stress
            SummaryMetric.DISTANCE -> distance
            // Multiplies the stored duration by 60, the minutes in one hour; a stored 1.5 yields
            // 90.
            SummaryMetric.DURATION -> duration * Duration.ofHours(1).toMinutes()
            SummaryMetric.GAIN -> gain
            SummaryMetric.RUN_COUNT -> runCount.toDouble()
            SummaryMetric.LBSS -> lowerBodyStress
        }
    }

    fun getSummaryMetricValue(summaryMetric: SummaryMetric, context: Context): String {
        // Reads the unit preference on every call and falls back to meters when it is unset or
        // null.
        val userUnit: String = App.prefs.getString("user_unit", "meters") ?: "meters"
        return when (summaryMetric) {
            SummaryMetric.STRESS -> if (stress == 0.0) {
                context.getString(R.string.sign_endash)
            } else stress.roundToInt().toString()
            SummaryMetric.DISTANCE -> if (distance == 0.0) {
                context.getString(R.string.sign_endash)
            } else Util.distanceToString(distance.toFloat(), userUnit)
            SummaryMetric.DURATION -> {
                // Truncates to whole seconds before comparing, so a value such as 0.7 counts as
                // zero and shows the dash.
                val durationSecond: Long = duration.toLong()
                if (durationSecond == 0L) {
                    context.getString(R.string.sign_endash)
                } else if (durationSecond < 3600) {
                    Util.durationToMMSS(durationSecond)
                } else {
                    Util.durationToHHMM(durationSecond)
                }
            }
            SummaryMetric.GAIN -> when {
                gain == 0.0 -> context.getString(R.string.sign_endash)
                // Any preference other than the exact string meters converts the stored meters to
                // feet before rounding.
                userUnit == "meters" -> gain.roundToInt().toString()
                else -> Util.metersToFeet(gain).roundToInt().toString()
            }
            SummaryMetric.RUN_COUNT -> if (runCount == 0) {
                context.getString(R.string.sign_endash)
            } else runCount.toString()
            SummaryMetric.LBSS -> if (lowerBodyStress == 0.0) {
                context.getString(R.string.sign_endash)
            } else lowerBodyStress.roundToInt().toString()
        }
    }

    fun getSummaryMetricUnit(summaryMetric: SummaryMetric, context: Context): String {
        return when (summaryMetric) {
            SummaryMetric.STRESS -> summaryMetric.getYAxisTitle(context)
            SummaryMetric.DISTANCE -> summaryMetric.getYAxisTitle(context)
            SummaryMetric.DURATION -> context.getString(
                if (duration.toLong() < 3600) {
                    R.string.unit_only_min
                } else {
                    R.string.unit_only_hour
                }
            )
            SummaryMetric.GAIN -> summaryMetric.getYAxisTitle(context)
            SummaryMetric.RUN_COUNT -> context.getString(
                if (runCount == 1) {
                    R.string.unit_run
                } else {
                    R.string.unit_runs
                }
            )
            SummaryMetric.LBSS -> summaryMetric.getYAxisTitle(context)
        }
    }
}
