package com.lordeza.pioneer.summary

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.transformLatest

/**
 * The top of the Summary list: the notification cards, and the cards of the day chosen in the
 * week calendar together with today's workout recommendation cards. The launchers are the
 * fragment's own, which its cards start their screens with.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SummaryDayCardSection(
    registerEditSummaryItemsActivityResult: ActivityResultLauncher<Intent>,
    registerRescheduleGetStartedWorkouts: ActivityResultLauncher<Intent>,
    startSuggestedWorkoutTodayFromSummaryRegistration: ActivityResultLauncher<Intent>,
    private val fragment: SummaryFragment,
) {

    // Rebuilt when the membership access, the closed cards, the recent runs, the closest plan or
    // the get-started state changes.
    val notificationCards: Flow<List<DefaultAdapterItem>> = with(fragment.summaryFragmentViewModel) {
        App.userFeatureAccessStateFlow
            .combine(closedCardsMapLiveData) { access, closedCards -> cardSectionData(access, closedCards) }
            .combine(recentSummariesLiveData) { data, summaries -> data.withRecentSummaries(summaries) }
            .combine(closestCurrentOrUpcomingPlan) { data, plan -> data.withTrainingPlan(plan) }
            .combine(fragment.lordezaViewModel.updatedGetStarted) { data, updated -> fragment.cardSectionItems(data, updated) }
    }

    val dayCard: Flow<List<DefaultAdapterItem>> = with(fragment.summaryFragmentViewModel) {
        chosenSummaryDayWithCurrentDisplayedWeekIndex
            .combine(workoutRecommendationShow) { index, display -> PairIndexWithDisplay()(index, display) }
            .combine(workoutRecommendation) { state, workouts -> PairWithWorkouts()(state, workouts) }
            .transformLatest { fragment.allCombinedFlatMap(this, it) }
    }
}
