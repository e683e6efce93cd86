/*
 * Extensions that flatten analysis blocks into one run of segments and read chart x-indices from
 * them; a null receiver counts as empty.
 */
package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.extensions.getSafe

data class AnalysisBlock(
    val segments: List<AnalysisSegment>
)

/**
 * Returns start and end pairs in order: segments 0–10 and 10–25 give [0, 10, 10, 25]. An index out
 * of range gives an empty list.
 */
fun List<AnalysisBlock>?.getStartEndRanges(index: Int): List<Int> {
    return getSummaryBlockAt(index)?.let { analysisSegment ->
        val xRangeIndicies = mutableListOf<Int>()
        analysisSegment.segments.forEach { activitySeg ->
            xRangeIndicies.addAll(listOf(activitySeg.startIndex, activitySeg.endIndex))
        }
        xRangeIndicies
    } ?: listOf()
}

fun List<AnalysisBlock>?.getStartEndRanges(): List<Int> {
    return this.orEmpty()
        .flatMap { it.segments }
        .flatMap { it.segments }
        .flatMap { listOf(it.startIndex, it.endIndex) }
}

/**
 * Index counts across all blocks: with blocks of 2 and 3 segments, index 3 is the second segment
 * of the second block.
 */
fun List<AnalysisBlock>?.getSummaryBlockAt(segmentIndex: Int): AnalysisSegment? {
    return this.orEmpty().flatMap { it.segments }.getSafe(segmentIndex)
}
