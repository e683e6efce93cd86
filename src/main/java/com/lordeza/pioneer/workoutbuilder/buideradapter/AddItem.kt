package com.lordeza.pioneer.workoutbuilder.buideradapter

import com.lordeza.pioneer.workoutbuilder.WorkoutSegmentAdapterType

/**
 * Data class for an "add" item in the list.
 */
data class AddItem(val index: Int, override val type: WorkoutSegmentAdapterType = WorkoutSegmentAdapterType.ADD_ITEM) : WorkoutSegmentAdapterTypeable
