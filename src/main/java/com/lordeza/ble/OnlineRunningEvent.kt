package com.lordeza.ble

/**
 * Not a data class, so two events with equal fields are still unequal.
 */
class OnlineRunningEvent {
    var ts: Long
    var power: Int
    var heartRate: Int
    var feature: OnlineFeature?

    constructor(ts: Long, power: Int, heartRate: Int, feature: OnlineFeature?) {
        this.ts = ts
        this.power = power
        this.heartRate = heartRate
        this.feature = feature
    }

    /**
     * A null feature prints as the text null.
     */
    override fun toString(): String {
        return "Online event ===> " +
                "ts: " + ts + " " +
                "power: " + power + ", " +
                "heart rate: " + heartRate + ", " +
                "feature: " + if (feature != null) feature.toString() else null
    }
}
