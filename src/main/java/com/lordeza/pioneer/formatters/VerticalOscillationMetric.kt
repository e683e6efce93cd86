/*
 * Turns an optional vertical oscillation into display text with at most two decimals in the
 * default locale, labelled with fixed title and centimeter unit resources.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import java.text.NumberFormat

class VerticalOscillationMetric(val verticalOscillation: Double?) : MetricValue() {
    val titleStringRes: Int = R.string.title_vertical_oscillation
    val unitStringRes: Int = R.string.unit_only_cm


    override fun getFormattedString(): String? {
        // No conversion is applied, so the value must already be in the unit that the label names.
        return verticalOscillation?.let { oscillation ->
            NumberFormat.getNumberInstance().apply { maximumFractionDigits = 2 }
                .format(oscillation)
        }
    }

    override fun getTitleString(context: Context): String = context.getString(titleStringRes)

    override fun getUnitString(context: Context): String = context.getString(unitStringRes)
}
