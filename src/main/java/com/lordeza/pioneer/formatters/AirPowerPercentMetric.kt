/*
 * Shows an optional air power fraction as a percentage with at most one decimal. It uses the
 * default-locale NumberFormat, a fixed "%" unit and the air power title resource.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import java.text.NumberFormat

class AirPowerPercentMetric(val airPower: Double?) : MetricValue() {

    override fun getFormattedString(): String? {
        // A new formatter is built on each call, so a change to the default locale is picked up
        // the next time it runs.
        val numberFormat = NumberFormat.getInstance().apply {
            maximumFractionDigits = 1
        }
        // The value is treated as a fraction, so 0.1234 becomes 12.34 and then formats as "12.3".
        // A null airPower gives null.
        return airPower?.let { numberFormat.format(it * 100) }?.orIfNullOrEmpty("-")
    }

    override fun getTitleString(context: Context): String {
        return context.getString(titleStringRes)
    }

    override fun getUnitString(context: Context): String {
        return "%"
    }

    val titleStringRes: Int = R.string.title_air_power
}
