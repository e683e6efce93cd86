/*
 * Holds one set of running measurements as a data class. Fifteen required values are fixed at
 * construction. Five optional values start as null and stay mutable, so they can be filled in
 * after the object is built.
 */
package com.lordeza.ble

/**
 * Because the optional vars are constructor properties, equals, hashCode and copy include them.
 * Changing one after the object is placed in a hash-based collection changes its hash.
 */
data class OnlineFeature(
    val flags: Int,
    val impact: Float,
    val cadence: Int,
    val groundTime: Int,
    val strideLength: Int,
    val vosc: Float,
    val elevation: Float,
    val vertPower: Int,
    val airPower: Int,
    val speed: Float,
    val distance: Float,
    val stiffness: Float,
    val isUserRunning: Boolean,
    val temperature: Int,
    val humidity: Int,
    var encodedMetrics: EncodedMetrics?  = null,
    var gctBalancePercent: Float? = null,
    var verticalRatio: Float? = null,
    var ilrBalancePercent: Float? = null,
    var lssBalancePercent: Float? = null,
    var verticalOscillationPercent: Float? = null
) {

    /**
     * Prints fourteen of the required values. It leaves out flags and all five optional values.
     */
    override fun toString(): String {
        return "OnlineFeature: " +
                "impact = " + impact + " " +
                "cadence = " + cadence + " " +
                "groundTime = " + groundTime + " " +
                "strideLength = " + strideLength + " " +
                "vOSC = " + vosc + " " +
                "elevation = " + elevation + " " +
                "vertPower = " + vertPower + " " +
                "airPower = " + airPower + " " +
                "speed = " + speed + " " +
                "distance = " + distance + " " +
                "stiffness = " + stiffness + " " +
                "isUserRunning = " + isUserRunning + " " +
                "temperature = " + temperature + " " +
                "humidity = " + humidity

    }
}
