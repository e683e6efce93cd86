package com.lordeza.pioneer.calendar.filter

import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.model.filter.ViewFilterType
import java.util.UUID

/**
 * Calendar view specific [BaseFilterHelper]
 */
object CalendarFilterHelper : BaseFilterHelper() {
    override val viewFilterType: ViewFilterType
        get() = ViewFilterType.CALENDAR
    override val prefRecentFilters: String
        get() = "PREF_CALENDAR_RECENT_FILTERS"
    override val defaultDeletedFilters: String
        get() = "CALENDAR_DEFAULT_DELETED_FILTERS"
    override val initialSelectedFilterUuid: UUID?
        get() = App.prefs.getString(PREF_CALENDAR_SELECTED_FILTER, null)?.let { UUID.fromString(it) }

    override fun saveSelectedFilterUuid(selectedFilter: UUID?) {
        App.prefs.setString(PREF_CALENDAR_SELECTED_FILTER, selectedFilter?.toString())
        selectedFilterFlow.value = selectedFilter
    }

    const val PREF_CALENDAR_SELECTED_FILTER = "PREF_CALENDAR_SELECTED_FILTER"
}
