/*
 * Tags a segment row as standalone or inside a repeat block.
 */
package com.lordeza.pioneer.training_plans

enum class SegmentRowType {
    LONE_SEGMENT, SEGMENT_IN_REPEAT_BLOCK
}
