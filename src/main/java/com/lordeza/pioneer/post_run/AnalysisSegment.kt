/*
 * Pairs the recorded activity segments of one workout step with that step's plan and stats, and
 * builds a flat target line for charting.
 */
package com.lordeza.pioneer.post_run

import com.github.mikephil.charting.data.Entry
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.model.activity.ActivitySegmentStats

data class AnalysisSegment(
    val segments: List<ActivitySegment>,
    val workoutSegment: Workout.Segment?,
    val stats: ActivitySegmentStats
) {
    /**
     * Null when there is no workout segment or no activity segments. For example, target 250 over
     * segments starting at 100 and ending at 400 gives the points (100, 250) and (400, 250).
     * criticalPower is passed through to getTargetValue.
     */
    fun getTargetEntries(criticalPower: Float? = null): List<Entry>? {
        return workoutSegment?.let { wktSegment ->
            val value = wktSegment.getTargetValue(criticalPower).toFloat()
            segments.firstOrNull()
                ?.let { first ->
                    segments.lastOrNull()?.let { last ->
                        val start = first.startIndex.toFloat()
                        val end = last.endIndex.toFloat()

                        arrayListOf(
                            Entry(start, value),
                            Entry(end, value)
                        )
                    }
                }
        }
    }
}
