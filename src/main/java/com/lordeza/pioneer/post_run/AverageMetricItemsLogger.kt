package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.MetricStats
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

/**
 * Logs [AnalyticsUtil.Event.PostRunMetricAverageDisplayed] event
 * @param toLog List<Pair<ActivityMetric, MetricStats>> metric entries in display order
 */
fun logAverageMetricsDisplayed(toLog: List<Pair<ActivityMetric, MetricStats>>) {
    // log the analytics
        val eventPropertyPairs = toLog.map { eachEntry: Pair<ActivityMetric, MetricStats> ->
            Pair<String, Boolean>(AnalyticsUtil.EventProperty.RunMetrics.id + "_" + eachEntry.first.analyticId, true)
        }
        // Each entry becomes a property named RunMetrics id, then "_", then
        // its analyticId, set to true. An empty list still logs the event, with no properties.
        App.analytics.logEvent(AnalyticsUtil.Event.PostRunMetricAverageDisplayed, eventPropertyPairs)
}
