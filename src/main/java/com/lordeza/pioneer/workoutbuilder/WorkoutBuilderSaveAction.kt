/*
 * Tells the builder how a workout should be saved once editing ends.
 */
package com.lordeza.pioneer.workoutbuilder

enum class WorkoutBuilderSaveAction {
    CREATE,
    EDIT,
    SAVE_TO_SHARED_PREFS_FOR_RECOMMENDED_WORKOUT
}
