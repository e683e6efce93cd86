/*
 * Formats a lower body stress value with at most two fraction digits in the default locale, and
 * reads fixed title and unit strings from resources.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import com.lordeza.pioneer.R
import java.text.NumberFormat

class LowerBodyStressMetric(val lbs: Double?) : MetricValue() {

    val titleStringRes = R.string.title_lower_body_stress
    val unitStringRes = R.string.unit_lower_body_stress

    override fun getFormattedString(): String? {
        val formatter = NumberFormat.getInstance()
        formatter.maximumFractionDigits = 2
        // Null, zero and negative values all mean no value, so callers show the placeholder or the
        // no-value label instead of 0.
        return if(lbs == null || lbs <= 0.0) {
            null
        } else formatter.format(lbs)
    }

    override fun getTitleString(context: Context): String = context.getString(titleStringRes)
    override fun getUnitString(context: Context): String = context.getString(unitStringRes)

}
