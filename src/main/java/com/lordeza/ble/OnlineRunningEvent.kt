/*
 * Pairs a timestamp, power and heart rate with an optional feature record. Every field can be
 * reassigned, and as a plain class it compares by identity.
 */
package com.lordeza.ble

class OnlineRunningEvent {
    var ts: Long
    var power: Int
    var heartRate: Int
    var feature: OnlineFeature?

    constructor(time: Long, power: Int, heartRate: Int, onlineFeature: OnlineFeature?) {
        this.ts = time
        this.power = power
        this.heartRate = heartRate
        this.feature = onlineFeature
    }

    /**
     * When feature is null, the string concatenation shows the text null.
     */
    override fun toString(): String {
        return "Online event ===> " +
                "ts: " + ts + " " +
                "power: " + power + ", " +
                "heart rate: " + heartRate + ", " +
                "feature: " + if (feature != null) feature.toString() else null
    }
}
