/*
 * Suspending step that bundles a day's calendar items with its index, unchanged, into a Pair.
 */
package com.lordeza.pioneer.summary

class PairDayItemsWithIndex : suspend (
    DaySummaryCalendarItems,
    Int
) -> Pair<DaySummaryCalendarItems, Int> {
    override suspend fun invoke(items: DaySummaryCalendarItems, index: Int) = Pair(items, index)
}
