/*
 * Bundles a count with its latest and earliest Long dates, with latest listed first.
 */
package com.lordeza.pioneer.util

data class SizeEarliestLatestTime(
        val latestDate: Long,
        val earliestDate: Long,
        val size: Int
)
