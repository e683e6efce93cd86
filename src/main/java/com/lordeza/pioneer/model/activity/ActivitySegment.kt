/*
 * Immutable holder for one segment's start and end indices, moving-point count, optional fixed
 * distance and stats.
 */
package com.lordeza.pioneer.model.activity

data class ActivitySegment(
    val segmentIndex: Int? = null,
    val startIndex: Int,
    val endIndex: Int,
    val fixedDistance: Double?,
    val numMovingPoints: Int,
    val stats: ActivitySegmentStats
)
