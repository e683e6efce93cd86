/*
 * Shows an optional heart rate as a whole number with a localized title and unit label.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.roundToIntOrNull

class HeartRateMetric(val heartRate: Double?) : MetricValue() {

    val titleStringRes = R.string.title_heart_rate

    val unitStringRes = R.string.unit_only_bpm

    override fun getFormattedString(): String? {
        // Null when heartRate is null or roundToIntOrNull gives null; otherwise the integer prints
        // with no grouping or decimals.
        return heartRate?.roundToIntOrNull()?.let {
            return it.toString()
        }
    }

    override fun getTitleString(context: Context): String {
        return context.getString(titleStringRes)
    }

    override fun getUnitString(context: Context): String {
        return context.getString(unitStringRes)
    }
}
