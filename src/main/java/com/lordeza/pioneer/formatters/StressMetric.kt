/*
 * Formats a stress score as a whole number, with fixed title and unit strings shared through the
 * companion object.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.roundToIntOrNull

class StressMetric(val stress: Double?) : MetricValue() {

    companion object {
        val titleStringRes = R.string.title_stress
        val unitStringRes = R.string.unit_only_rss
    }

    override fun getFormattedString(): String? {
        // Null, zero and negative stress all mean no value; anything else is rounded to a whole
        // number.
        if(stress == null || stress <= 0) return null
        return stress.roundToIntOrNull().toString()
    }

    override fun getTitleString(context: Context): String = context.getString(titleStringRes)
    override fun getUnitString(context: Context): String = context.getString(unitStringRes)

}
