package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import org.threeten.bp.LocalDate

/**
 * When today is the selected date and the recommendation should be shown, the calendar items
 * of the day are combined with the workout recommendation.  Otherwise only the calendar items
 * of the chosen day are emitted.
 */
internal suspend inline fun SummaryFragment.allCombinedFlatMap(
    collector: FlowCollector<List<DefaultAdapterItem>>,
    state: Pair<Pair<ChosenSummaryDayWeekIndex, RecommendationItemToDisplay>, *>
) {

    // emitAll keeps collecting until the chosen flow completes. LocalDate.now() is read in the
    // device's default zone on every call, so a day change flips which branch is taken.
    collector.emitAll(
        if(
            state.first.first.selectedDate == LocalDate.now()
            && state.first.second.showRecommendation
        ) {
            chosenCalendarItemsForDayCard.combine(
                workoutRecommendation,
                combineCalendarAndRecommendation()
            )
        } else {
            chosenCalendarItemsForDayCard
        }
    )
}
