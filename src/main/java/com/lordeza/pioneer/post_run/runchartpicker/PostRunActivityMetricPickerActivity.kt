/*
 * Hosts the metric picker fragment for one run, seeding a view model from intent extras and
 * handing the user's choices back as the activity result. On creation the view model is filled
 * once and the run summary is loaded when a run id is given. On back, changed selections are
 * written into the same intent the activity was started with, using the keys it read them from.
 */
package com.lordeza.pioneer.post_run.runchartpicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.LordezaActivityTransition
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.SettingsMetricPickerFragmentViewModel
import java.util.EnumSet

class PostRunActivityMetricPickerActivity : LordezaActivity() {

    /**
     * Lives across configuration changes; a non-null initialMetrics shows that seeding has already
     * happened.
     */
    private lateinit var viewModel : SettingsMetricPickerFragmentViewModel

    override var transition: LordezaActivityTransition = LordezaActivityTransition.FADE

    override fun createInitialFragment(): Fragment = PostRunActivityMetricPickerFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(SettingsMetricPickerFragmentViewModel::class.java)
        parseMetricParametersIfNeeded()

        // -1 marks a missing RUN_ID, in which case no run summary is loaded.
        val runId = intent.getLongExtra("RUN_ID", -1L)
        if (runId != -1L) {
            viewModel.fillRunSummary(runId)
        }

        lordezaActivityBinding.toolbar.setNavigationIcon(R.drawable.ic_close)
    }

    private fun parseMetricParametersIfNeeded() {
        // Runs only while initialMetrics is null, so a recreated activity keeps in-progress
        // choices instead of reseeding from the intent.
        if (viewModel.initialMetrics == null) {
            var inputMetrics: Set<ActivityMetric>? = null
            // When present, SHOW_DUO_METRIC holds a JSON-encoded Set<ActivityMetric>; without it
            // an empty set is passed to postRunMetricsSorted.
            val duoString = intent.getStringExtra("SHOW_DUO_METRIC")
            if (duoString != null) {
                val listType = object : TypeToken<Set<ActivityMetric>>() {}.type
                inputMetrics = App.instance.gson.fromJson(duoString, listType)
            }

            val activeOnStart = EnumSet.noneOf(ActivityMetric::class.java)
            inputMetrics = inputMetrics ?: setOf()
            val allMetrics = ActivityMetric.postRunMetricsSorted(inputMetrics)

            for (metric in allMetrics) {
                // A metric is shown by default when it is in defaultAnalysisMetrics, and a boolean
                // extra keyed by its toString overrides that, e.g. a default metric whose extra is
                // false is hidden and left out of activeOnStart.
                var shouldshow = metric in ActivityMetric.defaultAnalysisMetrics()

                intent?.let {
                    shouldshow = it.getBooleanExtra(metric.toString(), shouldshow)
                }

                viewModel.metricSelectionsToShow[metric] = shouldshow

                if (shouldshow) {
                    activeOnStart.add(metric)
                }
            }
            // The enabled set and the KEY_CRITICAL_POWER flag, false when absent, become the
            // starting state.
            viewModel.apply {
                initialMetrics = activeOnStart
                initializeCp(intent?.getBooleanExtra("KEY_CRITICAL_POWER", false) ?: false)
            }
        }
    }

    override fun onBackPressed() {
        // KEY_NEEDS_TO_REFRESH is always written, but the per-metric booleans and the CP flag only
        // when something changed.
        val needsToRefresh = viewModel.itemsDidChange()
        intent.putExtra("KEY_NEEDS_TO_REFRESH", needsToRefresh)
        if (needsToRefresh) {
            for (metric in viewModel.metricSelectionsToShow.keys) {
                intent.putExtra(metric.toString(), viewModel.metricSelectionsToShow[metric])
            }
            intent.putExtra("KEY_CRITICAL_POWER", viewModel.currentCpSelected)
        }
        // The result is set before super.onBackPressed because a result set after the activity
        // finishes is not delivered; it is RESULT_OK even when nothing changed.
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }
}
