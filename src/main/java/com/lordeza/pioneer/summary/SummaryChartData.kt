/*
 * Holds the inputs for a summary chart in one mutable object: the chosen metric and set, plus
 * optional current and recent metrics, a membership flag and date bounds.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.summary.SummaryChartMetrics
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.model.summary.SummarySet
import org.threeten.bp.LocalDate

/**
 * Only chosenSummaryMetric and summarySet have no default and must be passed; every other field
 * starts as null.
 */
data class SummaryChartData(
    var currentSummaryChartMetrics: SummaryChartMetrics? = null,
    var chosenSummaryMetric: SummaryMetric,
    var recentSummaries: List<SummaryChartMetrics>? = null,
    var summarySet: SummarySet,
    var isAnalysisTabMembershipEnabled: Boolean? = null,
    var bounds: Pair<LocalDate, LocalDate>? = null,
)
