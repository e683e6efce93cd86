/*
 * Hosts EditMetricAverageFragment, where the user chooses which display metrics to show and in
 * what order. On back press, saveChangesIfNeeded compares the view model's initial sort order with
 * the current one and, if they differ, writes every display metric's order to GlobalVar and logs
 * an analytics event. The result flag goes back in the intent under "KEY_NEEDS_AVERAGE_METRICS".
 * The SHOW_DUO_METRIC extra decides the set of display metrics for both show-all and saving.
 */
package com.lordeza.pioneer.post_run.metric_average

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

class EditMetricAverageActivity : LordezaActivity() {
    private lateinit var viewModel: EditMetricAverageViewModel

    override fun getEndTextButtonString(): String = getString(R.string.action_show_all)

    override var onEndTextButtonAction: (() -> Unit)? = {
        val showDualMetric = intent?.getStringExtra(SHOW_DUO_METRIC)?.let {
            App.instance.gson.fromJson<Set<ActivityMetric>>(
                it,
                object : TypeToken<Set<ActivityMetric>>() {}.type
            )
        }
        viewModel.markToShowAllMetrics(showDualMetric.orEmpty())
        (initialFragment as? EditMetricAverageFragment)?.updateMetricAdapters()
    }

    override fun createInitialFragment(): Fragment {
        return EditMetricAverageFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[EditMetricAverageViewModel::class.java]
        title = getStringWithEmbeddedRes(
            R.string.title_add_item,
            R.string.title_metrics
        )

        // A missing extra yields -1, so the run summary is loaded only for a real id.
        intent.getLongExtra("RUN_ID", -1L).takeIf { it != -1L }?.let {
            viewModel.fillRunSummary(it)
        }
    }

    override fun onBackPressed() {
        // The save runs before setResult so that the flag records whether orders were written; the
        // launching intent itself is reused as the result data.
        val saveResult = saveChangesIfNeeded()
        intent.putExtra("KEY_NEEDS_AVERAGE_METRICS", saveResult)

        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    private fun saveChangesIfNeeded(): Boolean {
        // Metrics marked NOT_INCLUDED are dropped from both lists, so only included metrics are
        // compared.
        val oldSorting = viewModel.initialSortingOrder.toList().filter { it.second != EditMetricAverageFragment.NOT_INCLUDED }
        val newSorting = viewModel.metricWithSortOrder.toList().filter { it.second != EditMetricAverageFragment.NOT_INCLUDED }

        val hasChanges =
            if (oldSorting.size == newSorting.size) oldSorting.firstOrNull { viewModel.metricWithSortOrder[it.first] != it.second } != null
            else true
        if (hasChanges) {
            val showDualMetric = intent?.getStringExtra(SHOW_DUO_METRIC)?.let {
                App.instance.gson.fromJson<Set<ActivityMetric>>(
                    it,
                    object : TypeToken<Set<ActivityMetric>>() {}.type
                )
            }

            // Every display metric is written, and one absent from the map is stored as
            // NOT_INCLUDED.
            for (item in ActivityMetric.displayMetrics(showDualMetric.orEmpty())) {
                GlobalVar.setDisplayMetricSortOrder(
                    item, viewModel.metricWithSortOrder[item] ?: EditMetricAverageFragment.NOT_INCLUDED
                )
            }
            viewModel.metricWithSortOrder.toMap().filter { it.value == null || it.value != EditMetricAverageFragment.NOT_INCLUDED }
                .let {
                    // When nothing is included, POWER is stored with order 0 and reported, so at
                    // least one metric stays shown.
                    if (it.isEmpty()) GlobalVar.setDisplayMetricSortOrder(
                        ActivityMetric.POWER, 0
                    )

                    val displayedMetrics = it.keys.toMutableList()
                    if (displayedMetrics.isEmpty()) displayedMetrics.add(ActivityMetric.POWER)

                    App.analytics.logActivityEvent(
                        AnalyticsUtil.Event.RunMetricsEdited,
                        viewModel.runSummary, displayedMetrics
                    )

                }

        }

        // True only when the new orders were written to GlobalVar.
        return hasChanges
    }

    companion object {
        /**
         * The extra holds a JSON-encoded Set<ActivityMetric>, decoded with Gson.
         */
        const val SHOW_DUO_METRIC = "SHOW_DUO_METRIC"
    }
}
