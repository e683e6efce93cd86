/*
 * Room result shape that pairs one collection row with the Workout rows whose collectionParentId
 * equals its id. It can also be converted into a network collection.
 */
package com.lordeza.pioneer.model.workout_library

import androidx.room.Embedded
import androidx.room.Relation
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.network.model.workout_library.NetworkWorkoutCollection

/**
 * For connecting [WorkoutCollection]s with [Workout]s.
 *
 * For collecting [Workout]s for each [WorkoutCollection].
 */
class WorkoutCollectionWithWorkouts {
    @Embedded
    var collection = WorkoutCollection()

    @Relation(parentColumn = "id", entityColumn = "collectionParentId")
    var workouts: List<Workout>? = null

    /**
     * Workout ids are sent as strings. If the relation was never filled, the network object gets a
     * null list, not an empty one.
     */
    fun toNetworkCollection() = NetworkWorkoutCollection(
        collection.id,
        collection.title,
        collection.description,
        collection.imageUrl,
        workouts?.map { it.id.toString() },
        collection.order,
        collection.accessLevel
    )
}
