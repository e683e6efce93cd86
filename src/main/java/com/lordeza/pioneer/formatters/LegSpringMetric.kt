/*
 * Formats an optional leg spring value to at most one decimal, with a localized title and unit
 * label.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import java.text.NumberFormat

class LegSpringMetric(val lss: Double?) : MetricValue() {

    val titleStringRes = R.string.title_lss

    val unitStringRes = R.string.unit_only_kilonewton_per_meter

    override fun getFormattedString(): String? {
        return lss?.let {
            // Rounds to one fraction digit with locale separators, so 10.26 shows as 10.3 and 10.0
            // as 10; null yields null.
            val numberFormat = NumberFormat.getNumberInstance().apply {
                maximumFractionDigits = 1
            }
            numberFormat.format(it)
        }
    }

    override fun getTitleString(context: Context): String {
        return context.getString(titleStringRes)
    }

    override fun getUnitString(context: Context): String {
        return context.getString(unitStringRes)
    }
}
