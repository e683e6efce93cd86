/*
 * Holds a filter under construction together with the calendar items, tags and apparel it is
 * checked against. initializeData fills this state on the IO dispatcher. The screen then edits
 * filterToCreate and can count how many items it lets through. Applying titles the filter with its
 * generated description and records it as recent through filterHelper. Saving instead uses the
 * user's name, inserts the filter into the repository and marks its id as selected.
 */
package com.lordeza.pioneer.filter.create

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.filter.FilterItemType
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import java.util.ArrayList
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 创建过滤器视图模型基类
 */
abstract class BaseCreateFilterViewModel(application: Application) : AndroidViewModel(application) {
    val filterItemTypesWithSortOrder = MutableLiveData<EnumMap<FilterItemType, Int>>()
    var shoes: List<Apparel> = ArrayList()

    val repository: LordezaRepository = LordezaRepository(
        LordezaDatabase.getDatabase(application).lordezaDAO()
    )

    var tags: List<String> = ArrayList()
    var allItems: List<CalendarItem> = ArrayList()
    var filterToCreate: CalendarFilter = CalendarFilter()

    
    abstract suspend fun fillItemsAndTags()
    suspend fun fetchApparel() {
        // A null first element of the returned pair leaves an empty list.
        shoes = FuelUtil.getApparel().first ?: emptyList()
    }

    fun getItemCountThatPassFilter(): Int {
        // Read once so every item is tested against the same filter instance.
        val filter = filterToCreate
        return allItems.filter { filter.doesItemPassFilter(it) }.size
    }

    fun applyFilter(context: Context) {
        filterToCreate.title =
            filterToCreate.description(MeasurementUnit.getGlobalVarUnit(), TemperatureUnitType.getUserPreferredTemperatureUnit(), context)
        filterHelper.saveApplyRecentFilter(filterToCreate)
    }

    suspend fun applyAndSaveFilter(createdFilterName: String?) {
        // A null name is stored as an empty title.
        filterToCreate.title = createdFilterName.orEmpty()
        filterToCreate.filterType = filterHelper.viewFilterType
        repository.insert(filterToCreate)
        filterHelper.saveSelectedFilterUuid(filterToCreate.id)
    }

    abstract val filterHelper: BaseFilterHelper

    /**
     * Falls back to an empty map until a posted value has been delivered, since postValue updates
     * asynchronously.
     */
    fun getCurrentFiltersWithSortOrder(): EnumMap<FilterItemType, Int> =
        filterItemTypesWithSortOrder.value ?: EnumMap(FilterItemType::class.java)

    fun initializeCurrentFilters() {
        // Positions follow the order of getEnabledFilterTypes, so three enabled types map to 0, 1
        // and 2.
        var counter = 0
        // Each enabled filter type gets its position as sort order
        val toDispatch: EnumMap<FilterItemType, Int> = FilterItemType.getEnabledFilterTypes()
            .fold(EnumMap(FilterItemType::class.java)) {
                    map, filterItem ->
                map.apply { put(filterItem,counter++) }
            }
        // postValue rather than setValue, because this runs from initializeData on an IO thread.
        filterItemTypesWithSortOrder.postValue(toDispatch)
    }

    fun deleteFilterFromFilterToCreateIfNeeded(metricToDeactivate: FilterItemType?) {
            // Null means there is nothing to uncheck.
            metricToDeactivate?.let {
            filterToCreate.setIsChecked(metricToDeactivate, false)
        }
    }

    /**
     * Returns the Job so callers can wait for all three steps, which run in sequence.
     */
    fun initializeData(): Job = viewModelScope.launch(Dispatchers.IO) {
        fillItemsAndTags()
        initializeCurrentFilters()
        fetchApparel()
    }
}
