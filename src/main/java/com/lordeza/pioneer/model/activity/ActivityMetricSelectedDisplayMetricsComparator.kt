/*
 * Orders Pair arguments by their first component cast to Int; other types throw
 * ClassCastException.
 */
package com.lordeza.pioneer.model.activity

class ActivityMetricSelectedDisplayMetricsComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues((o1 as Pair<*, *>).first as Int, (o2 as Pair<*, *>).first as Int)
    }
}
