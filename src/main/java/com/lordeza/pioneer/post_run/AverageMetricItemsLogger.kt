package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.MetricStats
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

/**
 * Logs [AnalyticsUtil.Event.PostRunMetricAverageDisplayed] event
 * @param toLog List<Pair<Int, Map.Entry<ActivityMetric, MetricStats>>> metric entries paired with their positions
 */
fun logAverageMetricItems(toLog: List<Pair<Int, Map.Entry<ActivityMetric, MetricStats>>>) {
    // log the analytics
        val eventPropertyPairs = toLog.map { it.second }.map { eachEntry: Map.Entry<ActivityMetric, MetricStats> ->
            Pair<String, Boolean>(AnalyticsUtil.EventProperty.RunMetrics.id + "_" + eachEntry.key.analyticId, true)
        }
        // Positions are dropped. Each entry becomes a property named RunMetrics id, then "_", then
        // its analyticId, set to true. An empty list still logs the event, with no properties.
        App.analytics.logEvent(AnalyticsUtil.Event.PostRunMetricAverageDisplayed, eventPropertyPairs)
}
