package com.lordeza.pioneer.model.activity.lap_endpoint_generator

/**
 * Produces the endpoints of consecutive laps.
 * [index] represents the index of the lap to generate the endpoint for
 * [startingDistance] represents the distance at which the lap starts
 * [startingDuration] represents the duration at which the lap starts
 */
interface LapEndpointGenerator {

    /**
     * Given the lap number index, should return either a distance or duration to use for the lap endpoint.
     * If the returned value is [Double] by key [LapEndpointType.DISTANCE], then it is interpreted as a distance in metres.
     * If the returned value is [Double] by key [LapEndpointType.DURATION], then it is interpreted as a duration.
     * Returns null when no endpoint can be generated for the index.
     */
    fun generateLapEndpoint(
        index: Int,
        startingDistance: Double,
        startingDuration: Double,
    ): Pair<LapEndpointType, Double>?

    // Returns the distance (metres) that the lap at this index is expected to last for, or null if it has none.
    fun fixedDistance(index: Int): Double?

}
