package com.lordeza.pioneer.model.workout_library

import androidx.room.Embedded
import androidx.room.Relation

/**
 * For relationship between [WorkoutLibrary], [WorkoutCollection]s and [Workout]s.
 *
 * For keeping [WorkoutCollection]s for each [WorkoutLibrary], and collecting [Workout]s for each [WorkoutCollection].
 */
class WorkoutLibraryWithCollectionsWithWorkouts {
    @Embedded
    var library = WorkoutLibrary()

    /**
     * Null by default, so readers must handle null as well as an empty list.
     */
    @Relation(entity = WorkoutCollection::class, parentColumn = "id", entityColumn = "libId")
    var workoutCollections: List<WorkoutCollectionWithWorkouts>? = null
}
