package com.lordeza.pioneer.workout_lib

import com.lordeza.pioneer.model.workout_library.WorkoutLibraryWithCollectionsWithWorkouts

/**
 * Holds the workout libraries together with the current sort-by option,
 * the user's library access and the beat public collection ID.
 */
data class WorkoutLibrariesObserveItem(
    val sorting: SortBy,
    val libraries: List<WorkoutLibraryWithCollectionsWithWorkouts>,
    val userHasLibraryAccess: Boolean,
    val beatPublicCollectionWithId: String? = null
)
