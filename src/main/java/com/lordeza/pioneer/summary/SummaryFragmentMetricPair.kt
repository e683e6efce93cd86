/*
 * Infix helper that attaches a summary metric to a pair of per-day summaries and chosen week
 * index. Its receiver type matches what weekIndexPair returns.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.summary.SummaryMetric
import org.threeten.bp.LocalDate

internal infix fun Pair<Map<LocalDate, WeeklySummaryOfCalendarItems?>, ChosenSummaryDayWeekIndex>.metricPair(
    metric: SummaryMetric
): Pair<Pair<Map<LocalDate, WeeklySummaryOfCalendarItems?>, ChosenSummaryDayWeekIndex>, SummaryMetric> {
    return Pair(
        this,
        metric
    )
}
