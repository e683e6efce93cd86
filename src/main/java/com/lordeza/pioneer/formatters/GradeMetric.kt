/*
 * Shows an optional grade, given as a fraction, as a percentage with at most one decimal and a
 * percent sign as unit.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import java.text.NumberFormat

class GradeMetric(val grade: Double?) : MetricValue() {

    val titleStringRes = R.string.title_grade

    override fun getFormattedString(): String? {
        return grade?.let {
            // For example 0.0523 becomes 5.23 and prints as 5.2.
            val decimaltwoDigits = it * 100.0

            // Tiny negative grades are shown as zero
            val adjusted = decimaltwoDigits.let { value -> if (value > -0.1 && value < 0.0 ) 0.0 else value }

            // Without the clamp above, -0.04 would round to -0 at one decimal; -0.1 and below
            // still print with their sign.
            val numberFormat = NumberFormat.getNumberInstance().apply {
                maximumFractionDigits = 1
            }

            return numberFormat.format(adjusted)
        }
    }

    override fun getTitleString(context: Context): String {
        return context.getString(titleStringRes)
    }

    override fun getUnitString(context: Context): String {
        return "%"
    }
}
