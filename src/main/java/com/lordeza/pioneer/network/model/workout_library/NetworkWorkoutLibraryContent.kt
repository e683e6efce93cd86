package com.lordeza.pioneer.network.model.workout_library

/**
 * Represents a library of workouts included in the response from the library endpoint.
 */
data class NetworkWorkoutLibraryContent(
    val library: NetworkWorkoutLibrary,
    val collections: Map<String, NetworkWorkoutCollection>? = null,
    val workouts: Map<String, NetworkWorkoutInfo>? = null,
)
