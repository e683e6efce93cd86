package com.lordeza.pioneer.filter

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * View model of a filter list: the selection being made and the filters to choose from.
 */
abstract class BaseFilterViewModel(application: Application) : AndroidViewModel(application) {
    abstract val filterTypeHelper: BaseFilterHelper

    val repository: LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    /**
     * The filter picked on the screen; it is only stored by [selectFilter].
     */
    val selectedFilterLiveData = MutableLiveData<UUID?>()

    var datePickerOpened: DatePickerOpened? = null

    fun selectFilter(filterId: UUID?) {
        filterTypeHelper.saveSelectedFilterUuid(filterId)
    }

    /**
     * Emits once the saved, recent and default filters have each arrived, and again on every change
     * of them or of the picked filter.
     */
    fun observeFilters(context: Context, coroutineContext: CoroutineContext): MutableLiveData<FilterData> {
        val liveData = MediatorLiveData<FilterData>()
        var savedFilters: List<CalendarFilter>? = null
        var recentFilters: List<CalendarFilter>? = null
        var defaultFilters: List<CalendarFilter>? = null
        val update = {
            val saved = savedFilters
            val recent = recentFilters
            val defaults = defaultFilters
            if (saved != null && recent != null && defaults != null) {
                liveData.value = FilterData(selectedFilterLiveData.value, saved, recent, defaults)
            }
        }
        liveData.addSource(repository.observeCalendarFilters(filterTypeHelper.viewFilterType)) {
            savedFilters = it
            update()
        }
        liveData.addSource(filterTypeHelper.recentFiltersFlow.asLiveData(coroutineContext)) {
            recentFilters = it ?: emptyList()
            update()
        }
        liveData.addSource(filterTypeHelper.defaultFiltersFlow.asLiveData(coroutineContext)) {
            defaultFilters = it ?: filterTypeHelper.getDefaultCalendarFilters(context)
            update()
        }
        liveData.addSource(selectedFilterLiveData) { update() }
        return liveData
    }

    /**
     * A default filter is hidden (the last one stays), a recent one leaves the recent list and a
     * saved one is deleted from the database.
     */
    suspend fun deleteFilter(filter: CalendarFilter) {
        when {
            DefaultFilter.isDefaultFilterUuid(filter.id) -> filterTypeHelper.deleteDefaultFilter(filter.id)
            filterTypeHelper.recentFiltersFlow.value.orEmpty().any { it.id == filter.id } ->
                filterTypeHelper.deleteRecentFilter(filter.id)
            else -> withContext(Dispatchers.IO) { repository.delete(filter) }
        }
    }
}
