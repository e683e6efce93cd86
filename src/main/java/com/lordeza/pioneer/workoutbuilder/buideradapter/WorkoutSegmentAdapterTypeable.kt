package com.lordeza.pioneer.workoutbuilder.buideradapter

import com.lordeza.pioneer.workoutbuilder.WorkoutSegmentAdapterType

/**
 * Implemented by the item classes of the workout builder adapter to expose their item type.
 */
interface WorkoutSegmentAdapterTypeable {
    /**
     * Each item class defaults this to its own constant, e.g. SEGMENT.
     */
    val type: WorkoutSegmentAdapterType
}
