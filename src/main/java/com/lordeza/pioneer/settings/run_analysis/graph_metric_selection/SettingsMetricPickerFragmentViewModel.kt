/*
 * Holds the metric picker's state: a selection flag per metric and a critical power flag, each
 * kept alongside its initial value so a change is found by comparing the two. It also reads the
 * database through a repository, for a run summary and for whether any run has foot data.
 */
package com.lordeza.pioneer.settings.run_analysis.graph_metric_selection

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.EnumMap
import java.util.EnumSet

/**
 * This class tracks all of the important state changes for selecting
 * run metrics.
 */
class SettingsMetricPickerFragmentViewModel(application: Application): AndroidViewModel(application) {

    private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    /**
     * Only keys mapped to true count as selected, both in metricsChanged and for analytics.
     */
    var metricSelectionsToShow: EnumMap<ActivityMetric, Boolean> = EnumMap(ActivityMetric::class.java)
    var initialMetrics: EnumSet<ActivityMetric>? = null

    var runSummary: RunSummary? = null

    var initialCpSelected = false
    var currentCpSelected = false

    /**
     * A null id does nothing. Otherwise the summary loads asynchronously on IO, so runSummary
     * keeps its old value until the query returns.
     */
    fun fillRunSummary(id: Long?) {
        id?.let {
            viewModelScope.launch(Dispatchers.IO) {
                runSummary = repository.getSummary(id)
            }
        }
    }

    fun itemsDidChange() = metricsChanged() || cpSelectedChanged()

    /**
     * Example: {POWER=true, AIR_POWER=false} gives {POWER}, which equals an initial set of
     * {POWER}, so there is no change. While initialMetrics is null, this always returns true.
     */
    fun metricsChanged(): Boolean {
        val initialMetricsAsList =  EnumSet.noneOf(ActivityMetric::class.java)
        initialMetricsAsList.addAll(metricSelectionsToShow.filterValues { it }.keys)
        return initialMetricsAsList != initialMetrics
    }

    fun cpSelectedChanged() = initialCpSelected != currentCpSelected

    fun getMetricsSelectedForAnalytics() = metricSelectionsToShow.filterValues { it }.keys.toList()

    /**
     * Setting both values keeps cpSelectedChanged false until the switch is toggled.
     */
    fun initializeCp(initialCp: Boolean) {
        this.initialCpSelected = initialCp
        this.currentCpSelected = initialCp
    }

    suspend fun hasRunWithFootDataId(): Boolean = repository.hasAtLeastOneRunWithFootDataId()
}
