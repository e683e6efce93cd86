/*
 * Holds the filter selection state: the chosen filter's UUID, if any, and three CalendarFilter
 * lists.
 */
package com.lordeza.pioneer.filter

import com.lordeza.pioneer.model.filter.CalendarFilter
import java.util.UUID

data class FilterData(
    var selectedFilter: UUID? = null,
    var savedFilters: List<CalendarFilter>,
    var recentFilters: List<CalendarFilter>,
    var defaultFilters: List<CalendarFilter>
)
