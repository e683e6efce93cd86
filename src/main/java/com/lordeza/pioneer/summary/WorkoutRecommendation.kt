/*
 * Carries the state behind a workout recommendation view. It holds the recommended workouts with
 * an index defaulting to 0, membership access, flags for which sections to show, non-workout
 * recommendations with reason text, and the scheduled workouts and completed runs for the selected
 * date.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.UserFeatureAccess
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.workout.NonWorkoutRecommendation
import com.lordeza.pioneer.network.model.workout.RecommendationType
import com.lordeza.pioneer.room.RunSummary
import java.util.UUID

/**
 * The four var fields can be changed on an existing instance, while the val fields change only
 * through copy.
 */
data class WorkoutRecommendation(
    val id: String? = null,
    val workouts: List<Workout>? = null,
    val membershipAccess: UserFeatureAccess? = null,
    val updateRecommendedWorkouts: UUID? = null,
    val showReason: Boolean = false,
    val recommendedIndex: Int = 0,
    var nonWorkoutsRecommendation: List<NonWorkoutRecommendation>? = null,
    var recommendReason: String? = null,
    val showRecommendation: Boolean = true,
    val showExpandedSupplementals: Boolean = false,
    val showGenerateRecommendation: Boolean = true,
    val scheduledUserWorkoutsForSelectedDate: List<UserWorkoutInfoWithWorkout>? = null,
    val completedRunsForSelectedDate: List<RunSummary>? = null,
    var recommendType: RecommendationType? = null,
    var notQualifiedReason: String? = null,
)
