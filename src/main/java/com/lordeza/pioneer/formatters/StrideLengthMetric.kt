/*
 * Turns an optional stride length into display text, rounded to at most two decimals in the
 * default locale, with its title and unit label read from fixed string resources.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.MeasurementUnit
import java.text.NumberFormat

class StrideLengthMetric(val strideLength: Double?, val unit: MeasurementUnit) : MetricValue() {
    val titleStringRes: Int = R.string.title_stride_length
    val unitStringRes: Int = R.string.unit_only_meter

    override fun getFormattedString(): String? {
        // A null length yields null; 1.237 gives "1.24" in an English locale.
        return strideLength?.let { length ->
            NumberFormat.getNumberInstance().apply { maximumFractionDigits = 2 }
                .format(length)
        }
    }

    override fun getTitleString(context: Context): String = context.getString(titleStringRes)

    override fun getUnitString(context: Context): String = context.getString(unitStringRes)
}
