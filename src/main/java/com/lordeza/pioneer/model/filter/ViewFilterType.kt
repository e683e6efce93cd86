/*
 * Names the two filterable views and maps each one to the filter helper object that serves it.
 */
package com.lordeza.pioneer.model.filter

import com.lordeza.pioneer.analysis.filter.AnalysisFilterHelper
import com.lordeza.pioneer.calendar.filter.CalendarFilterHelper
import com.lordeza.pioneer.filter.BaseFilterHelper

enum class ViewFilterType {
    CALENDAR,
    ANALYSIS;

    val helper: BaseFilterHelper
        get() = when(this) {
            CALENDAR -> CalendarFilterHelper
            ANALYSIS -> AnalysisFilterHelper
        }

    companion object {
        /**
         * Matching is exact against the enum name, so "CALENDAR" matches, but null or "calendar"
         * falls back to ANALYSIS.
         */
        fun getViewFilterTypeByValue(value: String?): ViewFilterType = entries.firstOrNull {
            it.toString() == value
        } ?: ANALYSIS
    }
}
