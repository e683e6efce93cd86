package com.lordeza.pioneer.model.workout_library

/**
 * For relationship between [WorkoutLibrary], [WorkoutCollection]s and [Workout]s.
 *
 * For keeping [WorkoutCollection]s for each [WorkoutLibrary], and collecting [Workout]s for each [WorkoutCollection].
 */
class WorkoutLibraryWithCollectionsWithWorkouts {
    var library = WorkoutLibrary()

    /**
     * Null by default, so readers must handle null as well as an empty list.
     */
    var workoutCollections: List<WorkoutCollectionWithWorkouts>? = null
}
