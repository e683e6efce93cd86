/*
 * Orders pairs ascending by their Int first element, ignoring the second.
 */
package com.lordeza.pioneer.post_run

class AverageMetricsSortedByComparator<T> : Comparator<Pair<Int, *>> {
    override fun compare(p0: Pair<Int, *>, p1: Pair<Int, *>) = compareValues(p0.first, p1.first)

}
