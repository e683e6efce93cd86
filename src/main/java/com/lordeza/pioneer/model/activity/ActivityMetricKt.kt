/*
 * Sorts metrics for post-run display. POWER comes first and ELEVATION comes last. Each other
 * metric uses the order GlobalVar reports, or its own sortOrder offset by the list size when
 * GlobalVar has none.
 */
@file:JvmName("ActivityMetricKt")

package com.lordeza.pioneer.model.activity

import com.lordeza.pioneer.util.GlobalVar

fun List<ActivityMetric>.sortByPostRunSortOrder(): List<ActivityMetric> {
    return this.toList().sortedWith(object : Comparator<ActivityMetric> {
        override fun compare(o1: ActivityMetric, o2: ActivityMetric): Int {
            val sortOrder1 = when (o1) {
                ActivityMetric.POWER -> Int.MIN_VALUE
                // MIN_VALUE and MAX_VALUE keep these two ahead of and behind every computed key.
                ActivityMetric.ELEVATION -> Int.MAX_VALUE
                else -> {
                    val sortOrder1 = GlobalVar.getDisplayMetricSortOrder(o1)
                    if (sortOrder1 == -1) {
                        // A -1 result means no display order is set. Adding size moves the metric
                        // past positions below size. For example, in a 5-item list, sortOrder 2
                        // becomes 7.
                        size + o1.sortOrder
                    } else sortOrder1
                }
            }
            // Same mapping as for o1, applied to the second metric.
            val sortOrder2 = when (o2) {
                ActivityMetric.POWER -> Int.MIN_VALUE
                ActivityMetric.ELEVATION -> Int.MAX_VALUE
                else -> {
                    val sortOrder2 = GlobalVar.getDisplayMetricSortOrder(o2)
                    if (sortOrder2 == -1) {
                        size + o2.sortOrder
                    } else sortOrder2
                }
            }
            return compareValues(sortOrder1, sortOrder2)
        }
    })
}
