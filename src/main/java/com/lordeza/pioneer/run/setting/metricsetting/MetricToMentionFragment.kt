/*
 * Reuses the settings metric picker for spoken metrics. It hides the Cp switch, turns the
 * air-power update and both logging hooks into no-ops, and lists exactly the live-run metrics.
 */
package com.lordeza.pioneer.run.setting.metricsetting

import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.settings.run_analysis.graph_metric_selection.SettingsMetricPickerFragment

 class MetricToMentionFragment() : SettingsMetricPickerFragment() {

    override var showCpSwitch: Boolean = false

    override fun updateAirPowerIfNeeded(item: ActivityMetric, isChecked: Boolean) { }

    override fun logCpChanged() { }

    override fun logMetricsChanged() { }

    override suspend fun metricsToDisplay(): List<ActivityMetric> {
        return ActivityMetric.liveRunMetrics.keys.toList()
    }

}
