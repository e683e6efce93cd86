/*
 * The two kinds of workout-picker filter: race target and collections.
 */
package com.lordeza.pioneer.training_plans.workoutpicker

enum class FilterType {
    RACE_TARGET,
    COLLECTIONS,
}
