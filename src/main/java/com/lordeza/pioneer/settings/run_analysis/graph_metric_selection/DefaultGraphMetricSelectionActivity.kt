/*
 * Shows the default post-run graph metric picker and fills its view model from the stored post-run
 * preferences. onCreate gets the view model and then launches a coroutine that fills the
 * per-metric checked map, the initial selection set and the critical power flag.
 */
package com.lordeza.pioneer.settings.run_analysis.graph_metric_selection

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.GlobalVar
import java.util.EnumSet
import kotlinx.coroutines.launch

class DefaultGraphMetricSelectionActivity : LordezaActivity() {

    private lateinit var viewModel: SettingsMetricPickerFragmentViewModel

    override fun createInitialFragment(): Fragment {
        return DefaultGraphMetricSelectionActivityFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SettingsMetricPickerFragmentViewModel::class.java)

        launch {
            parseMetricParametersIfNeeded()
        }
    }

    private suspend fun parseMetricParametersIfNeeded() {
        // A non-null initialMetrics means this view model was already filled, so returning keeps
        // in-progress choices from being reset to the stored preferences.
        viewModel.initialMetrics?.let {
            return
        }
        val initMetrics = EnumSet.noneOf(ActivityMetric::class.java)
        // Duo metrics are offered only when a run with foot data exists; otherwise an empty set
        // goes to postRunMetricsSorted.
        val metricsToShow = if(viewModel.hasRunWithFootDataId()){ActivityMetric.duoMetrics} else setOf()
        ActivityMetric.postRunMetricsSorted(metricsToShow).forEach {
            val isChecked = GlobalVar.isPostRunPreferenceSelected(it)
            // Every listed metric gets a map entry, checked or not; only the checked ones join
            // initMetrics.
            viewModel.metricSelectionsToShow[it] = isChecked
            if(isChecked){
                initMetrics.add(it)
            }
        }
        viewModel.initialMetrics = initMetrics
        viewModel.initializeCp(GlobalVar.drawCriticalPowerInPostRunChart())
    }

}
