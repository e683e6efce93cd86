/*
 * Holds a segment's summary totals and its per-metric statistics.
 */
package com.lordeza.pioneer.model.activity

import java.util.SortedMap

data class ActivitySegmentStats(
    val totals: Map<ActivitySummaryMetric, Double?>,
    val metricStats: Map<ActivityMetric, MetricStats>
) {
    /**
     * Rebuilt on every access. Keys with equal sortingOrder collapse into one entry.
     */
    val sortedTotals: SortedMap<ActivitySummaryMetric, Double?>
        get() = totals.toSortedMap { o1, o2 -> o1.sortingOrder.compareTo(o2.sortingOrder) }
}
