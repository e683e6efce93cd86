package com.lordeza.pioneer.workoutbuilder.buideradapter

import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.workoutbuilder.WorkoutSegmentAdapterType
import com.lordeza.pioneer.workoutbuilder.WorkoutStats

/**
 * Data class for the header of the adapter
 */
data class Header(val workout: Workout, val workoutStats: WorkoutStats?, override val type: WorkoutSegmentAdapterType = WorkoutSegmentAdapterType.HEADER) : WorkoutSegmentAdapterTypeable
