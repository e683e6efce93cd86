/*
 * Copies the recommendation, replacing only its membership access with the given, possibly null,
 * user access.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.UserFeatureAccess

internal fun applyRecommendationAccess(
    selectedDayRecommendation: WorkoutRecommendation,
    userAccess: UserFeatureAccess?
): WorkoutRecommendation {
    return selectedDayRecommendation.copy(membershipAccess = userAccess)
}
