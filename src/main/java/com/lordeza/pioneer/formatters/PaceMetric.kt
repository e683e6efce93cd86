/*
 * Shows a pace as a time per mile or per kilometer. The incoming seconds per mile are converted to
 * seconds per kilometer once, at construction, for metric units. The unit string is chosen from
 * the same MeasurementUnit, so the value and its label always agree.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.totalSecondsToTimeFormat
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util

class PaceMetric(seconds: Double?, val unit: MeasurementUnit) : MetricValue() {
    val titleStringRes = R.string.title_pace
    val imperialUnitStringRes = R.string.unit_only_per_mile
    val metricUnitStringRes = R.string.unit_only_per_kilometer

    /**
     * The constructor value is assigned here first, so in the imperial branch below this.seconds
     * still holds the original seconds per mile.
     */
    var seconds = seconds

    init {
        // Incoming pace is seconds per mile; convert for metric display
        this.seconds = seconds?.let {
            when (unit) {
                MeasurementUnit.UNIT_METRIC -> Util.secPerMileToSecPerKm(it)
                MeasurementUnit.UNIT_IMPERIAL -> this.seconds
            }
        }
    }

    override fun getFormattedString(): String? {
        // Narrowed to Float before time formatting; null seconds stay null.
        return seconds?.toFloat()?.totalSecondsToTimeFormat()
    }

    override fun getTitleString(context: Context): String = context.getString(titleStringRes)

    override fun getUnitString(context: Context): String {
        val unitStringRes = when(unit) {
            MeasurementUnit.UNIT_METRIC -> metricUnitStringRes
            MeasurementUnit.UNIT_IMPERIAL -> imperialUnitStringRes
        }
        return context.getString(unitStringRes)
    }
}
