/*
 * Formats an optional form-power ratio with up to two decimals, with a fixed title and an empty
 * unit label.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import java.text.NumberFormat

class FormPowerRatioMetric(val formPowerRatio: Double?) : MetricValue() {

    val titleStringRes = R.string.title_form_power_ratio

    val unitStringRes = R.string.unit_only_rss

    override fun getFormattedString(): String? {
        return formPowerRatio?.let {
            // Rounds to at most two fraction digits, so 1.2345 shows as 1.23 and 2.0 as 2; a null
            // ratio yields null.
            val numberFormat = NumberFormat.getNumberInstance().apply {
                maximumFractionDigits = 2
            }
            numberFormat.format(it)?.orIfNullOrEmpty("-")
        }
    }

    override fun getTitleString(context: Context): String {
        return context.getString(titleStringRes)
    }

    override fun getUnitString(context: Context): String {
        return ""
    }
}
