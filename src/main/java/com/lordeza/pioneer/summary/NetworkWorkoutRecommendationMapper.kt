/*
 * Builds a WorkoutRecommendation from a network response that may be null. Response fields fill
 * the id, workouts, reason and type, while access state, the update flag and display toggles come
 * from app-wide and view model state. On null input, the response-derived fields are null and the
 * rest are still filled.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.App
import com.lordeza.pioneer.network.model.workout.NetworkRecommendedWorkouts
import com.lordeza.pioneer.util.GlobalVar

import org.threeten.bp.LocalDate

/**
 * Maps a network workout recommendation to the locally displayed [WorkoutRecommendation].
 */
class NetworkWorkoutRecommendationMapper(private val viewModel: SummaryFragmentViewModel) {

    /**
     * This is a member extension, so callers need the mapper in scope.
     */
    fun NetworkRecommendedWorkouts?.toWorkoutRecommendation(
    ): WorkoutRecommendation {
        val today = LocalDate.now()
        // Show and expand toggles are copied from the current value.
        val currentRecommendationDisplayItem = viewModel.workoutRecommendationShow.value

        return WorkoutRecommendation(
            id =  this?.id,
            workouts = this?.workouts?.map {
                // prefer today's default version of the recommended workout, if any
                val workout = GlobalVar.getRecommendedWorkoutFromDefaults(today, it.workout.workout.id) ?: it.workout.workout
                // Uses the first label as the tag, or null when labels are null or empty. This
                // assigns to the chosen workout object itself.
                workout.recommendationTag = it.labels?.firstOrNull()
                workout
            },
            membershipAccess = App.userFeatureAccessStateFlow.value,
            updateRecommendedWorkouts = GlobalVar.recommendedWorkoutsHaveBeenUpdated.value,
            nonWorkoutsRecommendation = this?.nonWorkoutsRecommendation,
            recommendReason = this?.recommendReason,
            showRecommendation = currentRecommendationDisplayItem.showRecommendation,
            showExpandedSupplementals = currentRecommendationDisplayItem.showExpandedSupplementals,
            recommendType = this?.recommendationType
        )
    }
}
