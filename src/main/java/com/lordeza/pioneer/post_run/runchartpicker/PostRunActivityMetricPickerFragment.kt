/*
 * Specializes the settings metric picker for a run by sending its change hooks to analytics.
 */
package com.lordeza.pioneer.post_run.runchartpicker

import com.lordeza.pioneer.App
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.SettingsMetricPickerFragment
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

class PostRunActivityMetricPickerFragment : SettingsMetricPickerFragment() {
    override fun logMetricsChanged() {
        // The metrics event needs a run summary, so nothing is logged while runSummary is null.
        changesViewModel.runSummary?.let {
            App.analytics.logActivityEvent(
                AnalyticsUtil.Event.RunGraphMetricsEdited,
                it,
                changesViewModel.getMetricsSelectedForAnalytics()
            )
        }
    }

    override fun logCpChanged() {
        // The CP toggle is logged with its current value whether or not a run summary is loaded.
        App.analytics.logEvent(AnalyticsUtil.Event.RunGraphCpEnabled, changesViewModel.currentCpSelected)

    }
}
