package com.lordeza.pioneer.workoutbuilder.buideradapter

import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.workoutbuilder.WorkoutSegmentAdapterType
import com.lordeza.pioneer.workoutbuilder.WorkoutStats

/**
 * Data class for the block headers
 */
data class BlockHeader(val workout: Workout, val workoutStats: WorkoutStats?, val blockIndex: Int, override val type: WorkoutSegmentAdapterType = WorkoutSegmentAdapterType.BLOCK_HEADER) : WorkoutSegmentAdapterTypeable
