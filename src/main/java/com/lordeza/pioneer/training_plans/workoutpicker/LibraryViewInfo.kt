/*
 * Holds what the workout picker needs to show its libraries: the sort order, the libraries with
 * their collections and workouts, whether the user has library access, and the active
 * workout-type, collection-id and race-target filters.
 */
package com.lordeza.pioneer.training_plans.workoutpicker

import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.workout_library.WorkoutLibraryWithCollectionsWithWorkouts
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.workout_lib.SortBy

data class LibraryViewInfo(
    val sorting: SortBy,
    val libraries: List<WorkoutLibraryWithCollectionsWithWorkouts>,
    val workoutFilters: Set<TrainingPlanWorkoutType>,
    val userHasLibraryAccess: Boolean,
    val collectionIdsFilters: Set<String>,
    val raceTargetFilters: Set<RaceChoice>

)
