/*
 * Logs the PostRunMetricDisplayed event with a true property for each ActivityMetric item, named
 * from the RunMetrics id, "_", and its analyticId.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

fun logTopMetricsDisplayed(classToPositionList: List<TitleDescIconItem>) {
    // mapNotNull drops items that are not an ActivityMetric, so three items with one non-metric
    // among them log two properties.
    App.analytics.logEvent(
            AnalyticsUtil.Event.PostRunMetricDisplayed,
            classToPositionList.mapNotNull {
                ((it.item as? ActivityMetric)?.analyticId?.run { Pair<String, Boolean>(AnalyticsUtil.EventProperty.RunMetrics.id + "_" + this, true) })
            }
    )
}
