/*
 * Pairs an items-and-index bundle with a copy of the recommendation whose scheduled workouts are
 * taken from that bundle's day items.
 */
package com.lordeza.pioneer.summary

class PairWithDayRecommendation : suspend (
    Pair<DaySummaryCalendarItems, Int>, WorkoutRecommendation
) -> Pair<Pair<DaySummaryCalendarItems, Int>, WorkoutRecommendation> {
    override suspend fun invoke(bundle: Pair<DaySummaryCalendarItems, Int>, recommendation:
    WorkoutRecommendation) = Pair(bundle, recommendation.copy(scheduledUserWorkoutsForSelectedDate =
        bundle.first.workouts))
}
