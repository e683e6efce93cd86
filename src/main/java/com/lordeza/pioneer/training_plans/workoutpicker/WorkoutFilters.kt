/*
 * Pairs the selected collection ids with race choices for one filter update.
 */
package com.lordeza.pioneer.training_plans.workoutpicker

import com.lordeza.pioneer.training_plans.RaceChoice

data class WorkoutFilters(
    val lordezaCollectionsSelectedIds: Set<String>,
    val raceChoices: Set<RaceChoice>,
)
