/*
 * Orders ActivityMetric values by sortOrder. Any negative sortOrder is mapped to Int.MAX_VALUE, so
 * a metric with -1 sorts after every non-negative one.
 */
package com.lordeza.pioneer.model.activity

class ActivityMetricPostRunMetricsComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        val sortOrder1 = if ((o1 as ActivityMetric).sortOrder < 0) Int.MAX_VALUE else o1.sortOrder
        val sortOrder2 = if ((o2 as ActivityMetric).sortOrder < 0) Int.MAX_VALUE else o2.sortOrder
        return compareValues(sortOrder1, sortOrder2)
    }
}
