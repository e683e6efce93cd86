/*
 * Returns a copy of the recommendation whose completedRunsForSelectedDate is replaced by the given
 * list as-is, with no filtering or merging here.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.room.RunSummary

internal fun WorkoutRecommendation.workoutRecommendationRuns(runSummaries: List<RunSummary>) =
    copy(
        completedRunsForSelectedDate = runSummaries
    )
