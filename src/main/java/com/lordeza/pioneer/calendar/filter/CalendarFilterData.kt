package com.lordeza.pioneer.calendar.filter

import com.lordeza.pioneer.model.filter.CalendarFilter
import java.util.UUID

/**
 * The saved, recent and default filters of one view, with the selected one.
 */
data class CalendarFilterData(
    val recentFilters: List<CalendarFilter>? = null,
    val savedFilters: List<CalendarFilter>? = null,
    val defaultFilters: List<CalendarFilter>? = null,
    val selectedFilter: CalendarFilter? = null,
    val selectedFilterId: UUID? = null
)
