/*
 * Returns a copy of the card section data with the closest current or upcoming plan replaced.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan

internal inline fun SummaryFragment.CardSectionData.withTrainingPlan(plan: UserTrainingPlanInfoWithTrainingPlan?) =
    copy(
        closestTPCurrentOrUpcoming = plan
    )
