/*
 * Turns each flattened workout segment into a lap endpoint: the lap index picks a segment, and
 * each endpoint is offset from where that lap starts. Timed segments yield a duration endpoint and
 * distance segments yield a distance endpoint. fixedDistance reads the same segment list, so both
 * methods map an index to the same segment.
 */
package com.lordeza.pioneer.model.activity

import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.lap_endpoint_generator.LapEndpointGenerator
import com.lordeza.pioneer.model.activity.lap_endpoint_generator.LapEndpointType

/**
 * Given a [workout], this lap endpoint generator will create lap endpoints for each fixed-distance or timed interval
 */
class WorkoutLapEndpointGenerator(val workout: Workout): LapEndpointGenerator {

    /**
     * Both methods index into this list, so reassigning it changes which segment every lap index
     * refers to.
     */
    var workoutSegments: List<Workout.Segment> = workout.flattenedSegments(true)

    override fun generateLapEndpoint(
        index: Int,
        startingDistance: Double,
        startingDuration: Double,
    ): Pair<LapEndpointType, Double>? {
        // An index past the last segment falls through to null, which ends lap generation.
        if (workoutSegments.size > index) {
            val segment = workoutSegments[index]
            when (segment.durationType) {
                Workout.Segment.DurationType.Time -> {
                    // Example: a lap starting at 300 over a 90-second segment ends at 390.
                    return Pair(LapEndpointType.DURATION, startingDuration + segment.durationTime.totalSeconds())
                }
                Workout.Segment.DurationType.Distance -> {
                    return Pair(LapEndpointType.DISTANCE, startingDistance + segment.distanceInMetres)
                }
                Workout.Segment.DurationType.None -> {
                    return null
                }
            }
        }
        return null
    }

    override fun fixedDistance(index: Int): Double? {
        if (workoutSegments.size > index) {
            val segment = workoutSegments[index]
            when (segment.durationType) {
                Workout.Segment.DurationType.Distance -> {
                    return segment.distanceInMetres
                }
                else -> {
                    // Timed and open segments have no fixed distance
                }
            }
        }
        return null
    }

}
