/*
 * Two ways of calculating activity segments: MANUAL or DISTANCE.
 */
package com.lordeza.pioneer.post_run

enum class ActivitySegmentCalculationType {
    MANUAL, DISTANCE
}
