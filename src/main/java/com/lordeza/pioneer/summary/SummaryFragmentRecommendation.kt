/*
 * Handles a recommendation trigger token: a null token or a true showGenerateRecommendation()
 * check ends it early; otherwise it asks the view model to generate recommendations, then marks
 * them shown.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.util.GlobalVar
import java.util.UUID

internal class SummaryFragmentRecommendation(private val fragment: SummaryFragment) {
    suspend operator fun invoke(recommendationTriggerUpdateToken: UUID?) {
        recommendationTriggerUpdateToken ?: return

        if (GlobalVar.showGenerateRecommendation()) return

        fragment.summaryFragmentViewModel.generateWorkoutRecommendations()
        fragment.summaryFragmentViewModel.workoutRecommendationShow.apply {
            value = value.copy(true)
        }
    }
}
