package com.lordeza.pioneer.summary.criticalpower

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale
import org.threeten.bp.YearMonth
import org.threeten.bp.format.TextStyle

/**
 * Formats chart values as upper-case month names, counted back from the current month.
 */
class PreviousMonthsSingleLineFormatter (
        private val numPreviousMonths: Long
) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return getFormatFromValue(value)
    }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String = getFormatFromValue(value)

    /**
     * Value 0 is the oldest month. With numPreviousMonths 6 in June, 0 gives January and 5 gives
     * June. Fractional values are truncated. More than six months uses narrow names to fit.
     */
    private fun getFormatFromValue(value: Float): String {
        val locale = Locale.getDefault()
        // Try to get the month, and create a nice text for it (based on possible space)
        return YearMonth.now().minusMonths(numPreviousMonths - 1)
                .plusMonths(value.toLong())
                .month
                .getDisplayName(
                        if (numPreviousMonths > 6) TextStyle.NARROW else TextStyle.SHORT, locale
                ).uppercase(locale)
    }
}
