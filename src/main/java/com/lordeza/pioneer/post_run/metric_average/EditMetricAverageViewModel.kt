package com.lordeza.pioneer.post_run.metric_average

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditMetricAverageViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())
    var runSummary: RunSummary? = null
    // metric -> sortingOrder
    var metricWithSortOrder = EnumMap<ActivityMetric, Int>(ActivityMetric::class.java)
    // metric -> sortingOrder
    var initialSortingOrder = EnumMap<ActivityMetric, Int>(ActivityMetric::class.java)

    /**
     * Marks to show all metric by adding them with new sorting order
     */
    fun markToShowAllMetrics(duoMetricsToShow: Set<ActivityMetric>) {
        // Ordering continues one past the highest stored value and starts at 0 when the map is
        // empty. For example, stored orders {0, 1, -1} give new entries 2, 3 and so on.
        var sortingOrder = (metricWithSortOrder.values.maxOrNull() ?: -1) + 1

        // Metrics that are absent or marked -1 get consecutive new orders. Metrics already shown
        // keep their current order.
        ActivityMetric.displayMetrics(duoMetricsToShow).filter { key ->
            val value = metricWithSortOrder[key]
            // Fill in with the next max order if they do not exist in active metrics
            value == null || value == EditMetricAverageFragment.NOT_INCLUDED
        }.forEach { key ->
            metricWithSortOrder[key] = sortingOrder
            sortingOrder++
        }
    }

    /**
     * Renumbers the shown metrics to 0..n-1 in their current order, so orders 0, 3, 5 become 0, 1,
     * 2. Entries at -1 stay in the map unchanged.
     */
    fun updatedActiveMetrics() {
        // Stable sorting, does not really matter which Map is used, sorting goes over Entries
        // Filter out all the removed members, and then sort it
        val sortedMap = metricWithSortOrder.filter { !it.value.equals(-1) }.toList().sortedBy { it.second }
        // Lastly: re-arrange the `sortOrder` after sorting, otherwise we would end up with a gap in the order numbers
        sortedMap.forEachIndexed { index, pair ->
            metricWithSortOrder[pair.first] = index
        }
    }

    fun fillRunSummary(runID: Long) {
        // runSummary is set later on an IO thread, so reading it right after this call can still
        // see the previous value or null.
        viewModelScope.launch(Dispatchers.IO) {
            runSummary = repository.getSummary(runID)
        }
    }
}
