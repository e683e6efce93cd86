/*
 * Orders ActivityMetric values by ascending sortOrder; any other argument type throws
 * ClassCastException.
 */
package com.lordeza.pioneer.model.activity

class ActivityMetricDisplayMetricsComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues((o1 as ActivityMetric).sortOrder, (o2 as ActivityMetric).sortOrder)
    }
}
