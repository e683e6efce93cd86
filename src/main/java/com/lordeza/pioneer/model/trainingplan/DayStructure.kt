/*
 * Holds one day's workouts; the list may be null, not just empty.
 */
package com.lordeza.pioneer.model.trainingplan

data class DayStructure(
        var workouts: List<WorkoutOnlyType>?
)
