/*
 * Formats an optional weight stored in kilograms, either as kilograms or converted to pounds, and
 * pairs it with the matching unit label. The same unit drives both the number and the label, and
 * it defaults to imperial when none is given.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import java.text.NumberFormat

class WeightMetric(
    val weight: Double?,
    val unit: MeasurementUnit = MeasurementUnit.UNIT_IMPERIAL
) : MetricValue() {

    /**
     * Mutable so a caller can swap the title resource before getTitleString reads it.
     */
    var titleStringRes: Int = R.string.text_weight_no_unit

    private val imperialUnitString: Int = R.string.unit_only_pounds
    private val metricUnitString: Int = R.string.unit_only_kilograms

    override fun getFormattedString(): String? {
        return weight?.let { kilograms ->
            val formatter = NumberFormat.getInstance().apply { maximumFractionDigits = 2 }
            val value = when (unit) {
                MeasurementUnit.UNIT_METRIC -> kilograms
                MeasurementUnit.UNIT_IMPERIAL -> Util.kgToLbs(kilograms)
            }
            formatter.format(value)
        }
    }

    override fun getTitleString(context: Context): String = context.getString(titleStringRes)

    /**
     * Branches on the same unit as getFormattedString, so the label matches the converted number;
     * both whens must change together.
     */
    override fun getUnitString(context: Context): String = context.getString(
        when (unit) {
            MeasurementUnit.UNIT_METRIC -> metricUnitString
            MeasurementUnit.UNIT_IMPERIAL -> imperialUnitString
        }
    )
}
