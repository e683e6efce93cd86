package com.lordeza.pioneer.workoutbuilder.buideradapter

import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.workoutbuilder.WorkoutSegmentAdapterType

/**
 * Data class for a segment item in a workout.
 */
data class WorkoutSegment(val blockIndex: Int, val segmentIndex:Int, val segment: Workout.Segment, val isExpanded : Boolean, override val type: WorkoutSegmentAdapterType = WorkoutSegmentAdapterType.SEGMENT) : WorkoutSegmentAdapterTypeable
