package com.lordeza.pioneer.analysis.filter.create

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.analysis.filter.FilterHelper
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import org.threeten.bp.LocalDate

/**
 * View model that supports the [CreateFilterFragment]
 * @param application to pass into parent holding [AndroidViewModel]
 * @property [filterToCreate] currently being created by the user
 * @property [allRuns] run summaries which could potentially filtered by the [filterToCreate]
 * @property [repository] for interfacing with database
 * @property [shoes] that the user has which may relate to the filter data
 * @property [tags] that the user has entered that relate to Run Summary's and relate to filter data
 */
class CreateFilterViewModel(application: Application): AndroidViewModel(application) {

    /**
     * The filter created in this activity
     */
    var filterToCreate = CalendarFilter()
    /**
     * The list of runs from the last 90 days
     */
    var allRuns: List<RunSummary> = ArrayList()

    /**
     * Repository of db
     */
    private val repository: LordezaRepository =
        LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())
    /**
     * List of shoes associated with user previously.
     */
    var shoes: List<Apparel> = ArrayList()
    /**
     * List of strings associated with user previously.
     */
    var tags: List<String> = ArrayList()

    /**
     * Fetches run summaries from the last 90 days and extracts the tags into a single unique list
     */
    suspend fun fetchRunsTags() {
        //get runs and tags that were between now and 90 days ago
        val latestDate = LocalDate.now().plusDays(1) // adding one to make it inclusive
        // Counts back from tomorrow, so the window starts 89 days before today. If today is day
        // 100, latest is 101 and earliest is 11.
        val earliestDate = latestDate.minusDays(90)

        val earliestDateTime = DateUtil.localDateToTimestamp(earliestDate)
        // Uses the end of the latest day, so runs recorded late on that day are still included.
        val latestDateTime = DateUtil.localDateToTimestamp(latestDate, true) //getting end of day for inclusivity

        allRuns = repository.getSummariesBetween(
            earliestDateTime,
            latestDateTime
        )

        //get tags only
        val allTags = ArrayList<String>()
        allRuns.forEach {
            // A run with null tags adds nothing to the list.
            allTags.addAll(it.tags ?: emptyList())
        }

        // Duplicates are dropped, and each tag keeps the position where it first appeared.
        tags = allTags.toSet().toList()
    }


    /**
     * Fetches apparel
     */
    suspend fun fetchApparel() {
        val apparel = FuelUtil.getApparel()
        // A null first element becomes an empty list, so shoes is never null.
        shoes = apparel.first ?: emptyList()
    }

    /**
     * @return the number of [allRuns] that pass the [filterToCreate] filter
     */
    fun getRunCountThatPassFilter(): Int {
        // This is zero until fetchRunsTags has filled allRuns.
        return allRuns.count {
            filterToCreate.doesItemPassFilter(it)
        }
    }

    /**
     * Applies the filter to the view model's [filterToCreate] cache so it may be used for public consumption
     * and saves it to the prev applied
     */
    fun applyFilter(context: Context) {
        //give the description of the filter as the title since it wasnt named by the user
        filterToCreate.title = filterToCreate.description(MeasurementUnit.globalVarUnit, TemperatureUnitType.userPreferredTemperatureUnit, context)
        // The description is set as the title first, so the recent filter is saved with it.
        FilterHelper.saveApplyRecentFilter(filterToCreate)
    }

    /**
     * Applies the filter to the view model's [filterToCreate] cache so it may be used for public consumption
     * and saves the filter with the given [createdFilterName] to the db. Marks it as selected
     * @param createdFilterName a string representing the title of the [filterToCreate]
     */
    suspend fun applyAndSaveFilter(createdFilterName: String) {
        // The name must be set before insert so the stored filter carries it.
        filterToCreate.title = createdFilterName
        repository.insert(filterToCreate)
        // Runs only after insert returns, so a failed insert leaves the selected filter unchanged.
        FilterHelper.saveSelectedFilterUuid(filterToCreate.id)
    }

}
