package com.lordeza.pioneer.model.activity.lap_endpoint_generator

import com.lordeza.pioneer.model.activity.ActivityDetail

/**
 * Given a [lapTimestampList] of **absolute timestamp values**, this generator will create a [LapEndpointType.DURATION] lap for every timestamp in the list.
 */
class TimestampLapEndpointGenerator(
    activityDetail: ActivityDetail,
    val lapTimestampList: List<Long>?
): LapEndpointGenerator {

    /**
     * Lap timestamps are offset by this so endpoints become durations since the activity start.
     */
    private val startingTimestamp = activityDetail.correctStartOfActivity

    override fun generateLapEndpoint(
        index: Int,
        startingDistance: Double,
        startingDuration: Double
    ): Pair<LapEndpointType, Double>? {
        // We generate a "DURATION" waypoint by simply subtracting starting timestamp of the activity from the next lap "time" value
        lapTimestampList?.let {
            // A null list or an index past its end yields null. A timestamp of 1000600 with a
            // start of 1000000 gives 600.
            if (index < it.size) {
                return Pair(LapEndpointType.DURATION, it[index].toDouble() - startingTimestamp)
            }
        }
        // When the endpoint cannot be generated, return null
        return null
    }

    /**
     * Timestamp laps carry no fixed distance.
     */
    override fun fixedDistance(index: Int): Double? {
        return null
    }

}
