package com.lordeza.pioneer.filter

import android.content.Context
import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.GlobalVar

/**
 * The date ranges the analysis data can be limited to: a number of days back from today, or a
 * custom range stored in GlobalVar.
 */
enum class DateRangeSelector(@StringRes val titleStringRes: Int, val days: Long?) {
    LAST_30_DAYS(R.string.date_range_last_30_days, 30L),
    LAST_90_DAYS(R.string.date_range_last_90_days, 90L),
    LAST_YEAR(R.string.date_range_last_year, 365L),
    CUSTOM_RANGE(R.string.custom_date_range, null);

    fun getString(context: Context): String = context.getString(titleStringRes)

    companion object {
        /**
         * A stored custom range wins; otherwise the selector whose day count is stored, else the
         * last 90 days.
         */
        val selectedDateRangeSelector: DateRangeSelector
            get() = if (GlobalVar.getAnalysisTabAllDataCustomRange() != null) CUSTOM_RANGE
            else entries.firstOrNull { it.days != null && it.days == GlobalVar.getAnalysisTabAllDataLowerBoundDays() } ?: LAST_90_DAYS
    }
}
