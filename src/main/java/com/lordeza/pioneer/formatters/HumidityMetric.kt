/*
 * Formats an optional humidity as a whole-number percentage, with a percent sign as unit and
 * hasSpaceBeforeUnit set to false.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import java.text.NumberFormat

class HumidityMetric(
    val humidity: Double?,
    val alreadyInPercentage: Boolean = false
) : MetricValue() {

    val titleStringRes = R.string.msg_humidity

    override fun getFormattedString(): String? {
        val formatter = NumberFormat.getInstance().apply {
            maximumFractionDigits = 0
        }
        return humidity?.let {
            // Fractions are scaled by 100 unless alreadyInPercentage is set, so 0.654 shows as 65,
            // as does 65.4 with the flag.
            formatter.format(if (alreadyInPercentage) it else it * 100.0)

        }
    }

    override fun getTitleString(context: Context): String {
        return context.getString(titleStringRes)
    }

    override var hasSpaceBeforeUnit: Boolean = false

    override fun getUnitString(context: Context): String {
        return "%"
    }

}
