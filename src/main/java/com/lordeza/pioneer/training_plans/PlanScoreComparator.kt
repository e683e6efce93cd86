/*
 * Orders plan summaries by score, highest first.
 */
package com.lordeza.pioneer.training_plans

import kotlin.comparisons.compareValues

class PlanScoreComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // The swapped arguments give descending order, and a non-PlanSummary item makes the cast
        // throw.
        return compareValues(
            (b as PlanSummaryAdapter.PlanSummary).score,
            (a as PlanSummaryAdapter.PlanSummary).score
        )
    }
}
