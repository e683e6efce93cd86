/*
 * Formats a fraction as a percentage with a bare "%" unit and an empty title.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.roundToIntOrNull
import java.text.NumberFormat

class PercentageMetric(val percent: Double?, val decimals: Int? = null) : MetricValue() {

    override fun getFormattedString(): String? {
        // The input is a fraction. With decimals 1, 0.1234 gives "12.3"; with no decimals, it is
        // rounded to a whole number, "12". A null percent gives null.
        return (decimals?.let { decimals ->
            percent?.let {
                NumberFormat.getInstance().apply {
                    maximumFractionDigits = decimals
                }.format(it * 100)
            }
        } ?: percent?.times(100)?.roundToIntOrNull())?.toString()?.orIfNullOrEmpty(EMPTY_STRING)
    }

    override fun getTitleString(context: Context): String = ""

    override fun getUnitString(context: Context): String = "%"
}
