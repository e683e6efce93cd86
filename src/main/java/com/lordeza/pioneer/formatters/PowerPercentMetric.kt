/*
 * Formats a percent of critical power as a whole number. UnitStyle picks a short percent sign or a
 * longer percent-of-CP unit.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import java.text.NumberFormat

class PowerPercentMetric(
    val percentPower: Double? = null,
    val unitStyle: UnitStyle = UnitStyle.SHORT
) : MetricValue() {

    enum class UnitStyle {
        SHORT, LONG
    }

    override fun getFormattedString(): String? {
        // The value is already a percent and is not multiplied by 100, unlike in PercentageMetric;
        // 87.6 shows as "88".
        return percentPower?.let {
            val formatter = NumberFormat.getInstance()
            formatter.maximumFractionDigits = 0
            return@let formatter.format(it)
        }
    }

    override fun getTitleString(context: Context): String {
        return context.getString(R.string.title_percent_critical_power)
    }

    override fun getUnitString(context: Context): String {
        val stringRes = when(unitStyle) {
            UnitStyle.SHORT -> R.string.sign_percent
            UnitStyle.LONG -> R.string.unit_percent_cp
        }
        return context.getString(stringRes)
    }


}
