package com.lordeza.pioneer.model.activity.lap_endpoint_generator

/**
 * Given a fixed [distance] interval, this lap endpoint generator creates a lap endpoint every [distance] metres after the starting point
 */
class FixedDistanceLapEndpointGenerator(val mode: Mode, val customDistance: Double? = null): LapEndpointGenerator {

    enum class Mode {
        MILE,
        KILOMETER,
        CUSTOM
    }

    /**
     * Values are metres, so a mile is 1609.34. CUSTOM without customDistance falls back to 0,
     * which puts each endpoint at its own starting distance.
     */
    val distance = when(mode) {
        Mode.MILE -> 1609.34
        Mode.KILOMETER -> 1000.0
        Mode.CUSTOM -> {
            customDistance ?: 0.0
        }
    }

    override fun generateLapEndpoint(
        index: Int,
        startingDistance: Double,
        startingDuration: Double
    ): Pair<LapEndpointType, Double>? {
        // Simply generate an endpoint `distance` metres after the starting point
        return Pair(LapEndpointType.DISTANCE, startingDistance + distance)
    }

    /**
     * Every index gets the same distance, and generateLapEndpoint here never returns null.
     */
    override fun fixedDistance(index: Int): Double? {
        return distance
    }

}
