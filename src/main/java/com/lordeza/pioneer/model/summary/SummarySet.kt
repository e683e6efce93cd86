package com.lordeza.pioneer.model.summary

import com.google.gson.annotations.SerializedName

/**
 * currentOverallSummary has no default, so callers must always supply it.
 */
data class SummarySet(
    // the range of the summary (DAY, WEEK or MONTH currently)
    @SerializedName("dateRange")
    var dateRange: SummaryRange = SummaryRange.DAY,
    // the summary metrics for the date range
    @SerializedName("summaryItems")
    var summaryMetrics: List<SummaryChartMetrics> = listOf(),
    // data about the overall summary used to display in the summary title for specific range
    val currentOverallSummary: SummaryChartMetrics
)
