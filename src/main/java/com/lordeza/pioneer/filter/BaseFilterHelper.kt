package com.lordeza.pioneer.filter

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.model.filter.ViewFilterType
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Keeps, for one filtered view, the selected filter, the recently applied filters and the default
 * filters the user has not deleted. Saved filters live in Room; the rest lives in prefs.
 */
abstract class BaseFilterHelper {
    abstract val viewFilterType: ViewFilterType
    abstract val prefRecentFilters: String
    abstract val defaultDeletedFilters: String
    abstract val initialSelectedFilterUuid: UUID?

    abstract fun saveSelectedFilterUuid(selectedFilter: UUID?)

    val selectedFilterFlow: MutableStateFlow<UUID?> by lazy { MutableStateFlow(initialSelectedFilterUuid) }
    val recentFiltersFlow: MutableStateFlow<List<CalendarFilter>?> by lazy { MutableStateFlow(getRecentFilters()) }
    val defaultFiltersFlow: MutableStateFlow<List<CalendarFilter>?> by lazy {
        MutableStateFlow(getDefaultCalendarFilters(App.instance))
    }

    private fun getRecentFilters(): List<CalendarFilter> =
        App.prefs.getString(prefRecentFilters, null)?.let {
            App.instance.gson.fromJson<List<CalendarFilter>>(it, object : TypeToken<List<CalendarFilter>>() {}.type)
        } ?: emptyList()

    private fun saveRecentFilters(recentFilters: List<CalendarFilter>) {
        App.prefs.setString(prefRecentFilters, App.instance.gson.toJson(recentFilters))
        recentFiltersFlow.value = recentFilters
    }

    /**
     * The applied filter goes first in the recent list and becomes the selected filter.
     */
    fun saveApplyRecentFilter(filter: CalendarFilter) {
        saveRecentFilters((listOf(filter) + getRecentFilters().filter { it.id != filter.id }).take(MAX_RECENT_FILTERS))
        saveSelectedFilterUuid(filter.id)
    }

    fun deleteRecentFilter(id: UUID) {
        saveRecentFilters(getRecentFilters().filter { it.id != id })
    }

    private fun getDeletedDefaultFilterIds(): Set<String> =
        App.prefs.getStringSet(defaultDeletedFilters, null) ?: emptySet()

    private fun getRemainingDefaultFilters() =
        DefaultFilter.values().filter { !getDeletedDefaultFilterIds().contains(it.identifier.toString()) }

    fun getDefaultCalendarFilters(context: Context): List<CalendarFilter> =
        getRemainingDefaultFilters().map {
            CalendarFilter(
                id = it.identifier,
                title = context.getString(it.titleStringRes),
                favoritesOnly = it.favoritesOnly,
                runTypes = it.runTypes,
                filterType = viewFilterType
            )
        }

    /**
     * True when the given id is the only default filter the user has left; that one is kept.
     */
    fun isLastDefaultFilterEnabledRemaining(id: UUID): Boolean =
        getRemainingDefaultFilters().singleOrNull()?.identifier == id

    fun deleteDefaultFilter(id: UUID) {
        if (isLastDefaultFilterEnabledRemaining(id)) return
        App.prefs.edit().putStringSet(defaultDeletedFilters, getDeletedDefaultFilterIds() + id.toString()).apply()
        defaultFiltersFlow.value = getDefaultCalendarFilters(App.instance)
    }

    companion object {
        const val MAX_RECENT_FILTERS = 5
    }
}
