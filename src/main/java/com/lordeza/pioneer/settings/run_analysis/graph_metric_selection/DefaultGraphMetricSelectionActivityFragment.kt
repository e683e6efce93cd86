/*
 * Saves each metric and critical power toggle to the global post-run preferences right after the
 * base picker handles it, and logs edits under the default run graph analytics events. On destroy
 * it turns the default analysis metrics back on if no metric is selected.
 */
package com.lordeza.pioneer.settings.run_analysis.graph_metric_selection

import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

class DefaultGraphMetricSelectionActivityFragment : SettingsMetricPickerFragment() {

    override fun setIsItemSelected(item: ActivityMetric, isChecked: Boolean) {
        super.setIsItemSelected(item, isChecked)
        GlobalVar.setIsPostRunPreferenceSelected(item, isChecked)
    }

    override fun setShowCriticalPower(isChecked: Boolean) {
        super.setShowCriticalPower(isChecked)
        GlobalVar.setDrawCriticalPowerInPostRunChart(isChecked)
    }

    override fun logMetricsChanged() {
        App.analytics.logActivityMetricEvent(AnalyticsUtil.Event.DefaultRunGraphMetricsEdited, changesViewModel.getMetricsSelectedForAnalytics())
    }

    override fun logCpChanged() {
        App.analytics.logEvent(AnalyticsUtil.Event.DefaultRunGraphCpEnabled, changesViewModel.currentCpSelected)
    }

    override fun onDestroy() {
        // Scans every ActivityMetric value, not only the shown ones, so any selected metric
        // counts.
        val currentlySelected = ArrayList<ActivityMetric>()
        ActivityMetric.values().forEach {
            if (isItemSelected(it)) {
                currentlySelected.add(it)
            }
        }
        if (currentlySelected.isEmpty()) {
            // Going through setIsItemSelected also writes each default to GlobalVar, and this runs
            // before super.onDestroy.
            ActivityMetric.defaultAnalysisMetrics().forEach { setIsItemSelected(it, true) }
        }
        super.onDestroy()
    }
}
