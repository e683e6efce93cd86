/*
 * Bundles the chosen day/week index and the item to display into one Pair.
 */
package com.lordeza.pioneer.summary

internal class PairIndexWithDisplay {
    suspend operator fun invoke(
        index: ChosenSummaryDayWeekIndex,
        decisionToDisplay: RecommendationItemToDisplay
    ) = Pair(index, decisionToDisplay)
}
