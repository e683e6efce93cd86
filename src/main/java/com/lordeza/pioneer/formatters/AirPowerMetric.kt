/*
 * Holds an optional air power reading and shows it as a whole number, with the title and the watt
 * unit looked up from string resources through the given Context.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.roundToIntOrNull

class AirPowerMetric(val airPower: Double?) : MetricValue() {

    override fun getFormattedString(): String? {
        // The result is null when airPower is null; otherwise the rounded value is returned as
        // text, with "-" used if that text is empty.
        return airPower?.roundToIntOrNull()?.toString()?.orIfNullOrEmpty("-")
    }

    override fun getTitleString(context: Context): String {
        return context.getString(titleStringRes)
    }

    override fun getUnitString(context: Context): String {
        return context.getString(unitStringRes)
    }

    val titleStringRes: Int = R.string.title_air_power
    val unitStringRes: Int = R.string.unit_only_watt
}
