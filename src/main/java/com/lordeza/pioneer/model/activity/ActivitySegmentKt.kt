/*
 * Wraps each recorded segment in its own AnalysisBlock, paired by position with the workout's
 * flattened segments.
 */
@file:JvmName("ActivitySegmentKt")

package com.lordeza.pioneer.model.activity

import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.post_run.AnalysisBlock
import com.lordeza.pioneer.post_run.AnalysisSegment

fun List<ActivitySegment>.getAnalysisBlocks(workout: Workout): List<AnalysisBlock> {
    val flattenedSegments = workout.flattenedSegments(true)

    // Segment i pairs with flattened workout segment i.
    return mapIndexed { index, segment ->
        val workoutBlock = if (flattenedSegments.size > index) {
            AnalysisSegment(
                arrayListOf(segment),
                flattenedSegments[index],
                stats = segment.stats
            )
        } else {
            // Recorded segments beyond the workout's count get no workout segment. For example,
            // with 4 recorded segments and 3 workout segments, the fourth gets null.
            AnalysisSegment(
                arrayListOf(segment),
                null,
                stats = segment.stats
            )
        }

        // Each block holds one AnalysisSegment, so the output has one block per input segment.
        AnalysisBlock(arrayListOf(workoutBlock))
    }
}
