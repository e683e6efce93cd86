/*
 * Formats an optional elevation for display, converting it for the imperial unit, and titles it as
 * average, gain or loss from the Kind passed in; the unit label follows the same imperial check as
 * the conversion.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import java.text.NumberFormat

class ElevationMetric(
    val elevation: Double?,
    val kind: Kind,
    val unit: MeasurementUnit
) : MetricValue() {

    enum class Kind {AVG, GAIN, LOSS}

    val avgTitleString = R.string.title_elevation
    val gainTitleString = R.string.title_elevation_gain_abreviation
    val lossTitleString = R.string.title_elevation_loss_abreviation
    val feetUnitString = R.string.unit_only_feet
    val meterUnitString = R.string.unit_only_meter

    override fun getUnitString(context: Context): String {
        return context.getString(
            if (this.unit == MeasurementUnit.UNIT_IMPERIAL) this.feetUnitString else this.meterUnitString
        )
    }

    override fun getFormattedString(): String? {
        return this.elevation?.let {
            // Only imperial values pass through Util.metersToFeet; metric values are shown as
            // stored.
            val elevation: Double = if (unit == MeasurementUnit.UNIT_IMPERIAL) Util.metersToFeet(it) else it
            // No fraction digits and locale grouping, so 1234.6 shows as 1,235 in an English
            // locale.
            val numberFormat = NumberFormat.getNumberInstance().apply {
                maximumFractionDigits = 0
            }
            return numberFormat.format(elevation)
        }
    }

    override fun getTitleString(context: Context): String {
        val resource = when (this.kind) {
            Kind.AVG -> this.avgTitleString
            Kind.GAIN -> this.gainTitleString
            Kind.LOSS -> this.lossTitleString
        }
        return context.getString(resource)
    }
}
