/*
 * Hosts the metric picker that chooses which live-run metrics get announced. It seeds the view
 * model from intent booleans keyed by each metric's toString(). On back, it writes the choices
 * into the same intent as the result. The view model is scoped to this activity, so it outlives
 * configuration changes.
 */
package com.lordeza.pioneer.run.setting.metricsetting

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.SettingsMetricPickerFragmentViewModel
import java.io.Serializable
import java.util.EnumSet

class MetricToMentionActivity: LordezaActivity() {

    private lateinit var viewModel: SettingsMetricPickerFragmentViewModel

    override fun createInitialFragment(): Fragment {
        return MetricToMentionFragment()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SettingsMetricPickerFragmentViewModel::class.java )
        parseMetricParametersIfNeeded()
    }
    private fun parseMetricParametersIfNeeded() {
        // A non-null initialMetrics means seeding already ran, so a recreated activity keeps the
        // user's edits instead of rereading the intent.
        if(viewModel.initialMetrics == null) {
            val newSet = EnumSet.noneOf(ActivityMetric::class.java)
            val metricsToShow = ActivityMetric.liveRunMetrics.keys

            for (metric in metricsToShow) {
                viewModel.metricSelectionsToShow[metric] = intent?.getBooleanExtra(metric.toString(),false)
            }
            viewModel.initialMetrics = newSet
        }
    }
    override fun onBackPressed() {
        val hasItemChanged = viewModel.itemsDidChange()
        // This flag is always set, but the per-metric extras and the Cp value are written only
        // when something changed.
        intent.putExtra("KEY_NEEDS_TO_REFRESH", hasItemChanged)
            if(hasItemChanged) {
                viewModel.metricSelectionsToShow.keys.map {
                    val metric = it.toString()
                    intent.putExtra(metric, viewModel.metricSelectionsToShow[it] as Serializable?)
                }

                intent.putExtra(
                    "KEY_CRITICAL_POWER",
                    viewModel.currentCpSelected
                )
            }

        // The result must be set before super.onBackPressed() finishes the activity.
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }
}
