/*
 * Formats any optional number with a configurable number of decimals. It has no title, and its
 * unit comes from an optional string resource.
 */
package com.lordeza.pioneer.formatters

import android.content.Context
import java.text.NumberFormat

class DefaultMetric(
    val value: Double?,
    val maxFractionDigits: Int = 2,
    val unitRes: Int? = null,
) : MetricValue() {

    override fun getFormattedString(): String {
        // Null, NaN and infinite values all give "-". For example, 3.14159 with the default of 2
        // digits gives "3.14" in the default locale.
        return value?.takeIf { it.isFinite() }?.let {
            NumberFormat.getInstance().apply {
                maximumFractionDigits = maxFractionDigits
            }.format(it)
        } ?: "-"
    }

    override fun getTitleString(context: Context): String {
        return ""
    }

    override fun getUnitString(context: Context): String {
        // When no unit resource is given, the unit text is empty rather than null.
        return unitRes?.let { context.getString(it) } ?: ""
    }
}
