/*
 * Adds the recommended workouts, which may be null, to the index-and-display pair, giving a nested
 * Pair.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.network.model.workout.NetworkRecommendedWorkouts

internal class PairWithWorkouts {
    suspend operator fun invoke(
        state: Pair<ChosenSummaryDayWeekIndex, RecommendationItemToDisplay>,
        workouts: NetworkRecommendedWorkouts?
    ) = state to workouts
}
