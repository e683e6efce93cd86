/*
 * Supplies the analysis view's settings to the shared filter logic: its filter type, its
 * preference key names, and how the selected filter's UUID is read from and written to app
 * preferences.
 */
package com.lordeza.pioneer.analysis.filter

import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.model.filter.ViewFilterType

import java.util.UUID

/**
 * Run analysis view specific [BaseFilterHelper]
 */
object AnalysisFilterHelper: BaseFilterHelper() {
    override val viewFilterType: ViewFilterType
        get() = ViewFilterType.ANALYSIS
    override val prefRecentFilters: String
        get() = "PREF_RECENT_FILTERS"
    override val defaultDeletedFilters: String
        get() = "DEFAULT_DELETED_FILTERS"
    /**
     * Parses the stored string into a UUID, and gives null when no value is stored.
     */
    override val initialSelectedFilterUuid: UUID?
        get() = App.prefs.getString(PREF_SELECTED_FILTER, null)?.let { UUID.fromString(it) }

    /**
     * Persists the choice first, then pushes it to selectedFilterFlow so observers get the new
     * value; null is passed through to both.
     */
    override fun saveSelectedFilterUuid(selectedFilter: UUID?) {
        App.prefs.setString(PREF_SELECTED_FILTER, selectedFilter?.toString())
        selectedFilterFlow.value = selectedFilter
    }

    const val PREF_SELECTED_FILTER = "PREF_SELECTED_FILTER"
}
