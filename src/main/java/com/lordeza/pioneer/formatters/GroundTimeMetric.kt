/*
 * Shows an optional ground time as a whole number with a localized title and unit label.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.roundToIntOrNull

class GroundTimeMetric(val groundTime: Double?) : MetricValue() {

    val titleStringRes = R.string.title_ground_time

    val unitStringRes = R.string.unit_only_milisecond

    override fun getFormattedString(): String? {
        // Null when groundTime is null or roundToIntOrNull gives null; otherwise the integer
        // prints with no grouping or decimals.
        return groundTime?.roundToIntOrNull()?.let {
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
