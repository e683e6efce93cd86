/*
 * Returns a copy of the card section data with its recent summaries replaced.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.summary.SummaryChartMetrics

internal inline fun SummaryFragment.CardSectionData.withRecentSummaries(summaries: List<SummaryChartMetrics>?) =
    copy(
        recentSummaries = summaries
    )
