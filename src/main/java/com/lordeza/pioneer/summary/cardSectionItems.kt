/*
 * Produces the summary tab's notification cards from a CardSectionData, first deciding whether the
 * new metrics card counts as closed.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import java.util.UUID

internal suspend inline fun SummaryFragment.cardSectionItems(
    it: SummaryFragment.CardSectionData,
    localWeeklySummaries: UUID?
): List<DefaultAdapterItem> {
    // A null map is treated as empty, and the NEW_METRICS write below goes into a new map, leaving
    // it.closedCardMap untouched.
    val newCardMap = HashMap((it.closedCardMap ?: emptyMap()).toMutableMap())

    return when {
        newCardMap[SummaryTabClosableCard.NEW_METRICS] == true -> {
            newCardMap[SummaryTabClosableCard.NEW_METRICS] = true

            getNotificationCard(
                newCardMap,
                it.recentSummaries,
                hasCurrentOrUpcomingTrainingPlan = it.closestTPCurrentOrUpcoming != null
            )
        }
        else -> {
            // The new metrics card stays closed until there is a run with lower body stress
            val newMetrics = summaryFragmentViewModel.hasAtLeastOneRunWithLowerBodyStress()

            // A missing or false entry always reaches this check. For example, with no such run
            // the flag becomes true, so the card is closed.
            newCardMap[SummaryTabClosableCard.NEW_METRICS] = !newMetrics

            getNotificationCard(
                newCardMap,
                it.recentSummaries,
                hasCurrentOrUpcomingTrainingPlan = it.closestTPCurrentOrUpcoming != null
            )
        }
    }
}
