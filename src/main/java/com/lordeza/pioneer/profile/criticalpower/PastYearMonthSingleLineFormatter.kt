/*
 * Maps a chart x value to a narrow, uppercased month name, where positions 0 to 11 cover the
 * twelve months ending with the current one.
 */
package com.lordeza.pioneer.profile.criticalpower

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale
import org.threeten.bp.YearMonth
import org.threeten.bp.format.TextStyle

class PastYearMonthSingleLineFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return getFormatFromValue(value)
    }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return getFormatFromValue(value)
    }

    private fun getFormatFromValue(value: Float): String {
        val pastYearMonthShiftCount = 11L //0-indexed, 0-11 is 12 months shown
        // Value 0 gives the month eleven before now and 11 gives this month, and any fraction is
        // dropped by toLong.
        val month = YearMonth.now().minusMonths(pastYearMonthShiftCount).plusMonths(value.toLong())
        return month.month.getDisplayName(TextStyle.NARROW, Locale.getDefault()).toUpperCase()
    }
}
