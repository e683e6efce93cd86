/*
 * Holds a section's start and end as durations.
 */
package com.lordeza.pioneer.post_run

import org.threeten.bp.Duration

data class ImpactfulSectionTime(
    val start: Duration,
    val end: Duration
)
