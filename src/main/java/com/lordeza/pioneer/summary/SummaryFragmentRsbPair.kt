/*
 * Wraps the latest running stress balance and the tooltip visibility map, unchanged, into one Pair
 * so they travel as a single value.
 */
package com.lordeza.pioneer.summary

internal class SummaryFragmentRsbPair {
    suspend operator fun invoke(
        mostRecentRSBForState: RunningStressBalance,
        most: Map<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>
    ): Pair<RunningStressBalance, Map<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>> {
        return Pair(mostRecentRSBForState, most)
    }
}
