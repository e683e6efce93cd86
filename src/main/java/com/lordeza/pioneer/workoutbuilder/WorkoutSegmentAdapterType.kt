/*
 * Lists the kinds of rows a workout segment list adapter tells apart.
 */
package com.lordeza.pioneer.workoutbuilder

enum class WorkoutSegmentAdapterType {
    HEADER,
    ADD_ITEM,
    BLOCK_HEADER,
    SEGMENT;
}
