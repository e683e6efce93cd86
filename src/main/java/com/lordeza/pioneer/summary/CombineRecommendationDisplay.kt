/*
 * Copies the recommendation, taking the three show flags and the not-qualified reason from the
 * display item and keeping every other field unchanged.
 */
package com.lordeza.pioneer.summary

internal fun combineRecommendationDisplay(
    selectedDayRecommendation: WorkoutRecommendation,
    displayRecommendation: RecommendationItemToDisplay
): WorkoutRecommendation {
    return selectedDayRecommendation.copy(
        showRecommendation = displayRecommendation.showRecommendation,
        showExpandedSupplementals = displayRecommendation.showExpandedSupplementals,
        showGenerateRecommendation = displayRecommendation.showGenerateRecommendation,
        notQualifiedReason = displayRecommendation.notQualifiedReason
    )
}
