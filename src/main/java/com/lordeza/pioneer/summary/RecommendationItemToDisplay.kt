/*
 * Carries the display state of a recommendation section: visibility flags, optional scheduled
 * workouts, executed runs and a not-qualified reason.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.room.RunSummary

data class RecommendationItemToDisplay(

    val showRecommendation: Boolean = true,
    val showExpandedSupplementals: Boolean = false,
    val showGenerateRecommendation: Boolean = false,
    val scheduledWorkouts: List<Workout>? = null,
    val executedRuns: List<RunSummary>? = null,
    val notQualifiedReason: String? = null,

    )
