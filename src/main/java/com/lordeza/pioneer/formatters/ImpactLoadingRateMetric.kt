/*
 * Formats an optional impact loading rate to at most one decimal, with a localized title and unit
 * label.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import java.text.NumberFormat

class ImpactLoadingRateMetric(val impactLoadingRate: Double?) : MetricValue() {

    val titleStringRes = R.string.title_impact_loading_rate

    val unitStringRes = R.string.unit_impact_loading_rate

    override fun getFormattedString(): String? {
        val formatter = NumberFormat.getInstance().apply {
            maximumFractionDigits = 1
        }
        return impactLoadingRate?.let {
            // Zero and negative rates are treated like a missing value and give null, so only
            // positive readings show, such as 45.67 as 45.7.
            if (it <= 0.0) {
                null
            } else {
                formatter.format(it)

            }
        }
    }

    override fun getTitleString(context: Context): String {
        return context.getString(titleStringRes)
    }

    override fun getUnitString(context: Context): String {
        return context.getString(unitStringRes)
    }
}
