/*
 * Holds one recorded run sample: timing, power, gait, location, weather and balance metrics as
 * nullable Doubles, plus an EncodedMetrics value.
 */
package com.lordeza.pioneer.run

import com.lordeza.ble.EncodedMetrics

/**
 * Every property is a nullable var defaulting to null, so an empty snapshot can be filled in as
 * values arrive; copy() is shallow and shares the EncodedMetrics instance.
 */
data class RunRecordingSnapshot(

    var elapsedTime: Double? = null,
    var power: Double? = null,
    var heartRate: Double? = null,
    var cadence: Double? = null,
    var impact: Double? = null,
    var verticalOscillation: Double? = null,
    var groundContactTime: Double? = null,
    var verticalPower: Double? = null,
    var airPower: Double? = null,
    var stiffness: Double? = null,
    var distanceDiff: Double? = null,
    var speed: Double? = null,
    var elevation: Double? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var temperature: Double? = null,
    var humidity: Double? = null,
    var encodedMetrics: EncodedMetrics? = null,
    var strideLength: Double? = null,
    var ilrBalance: Double? = null,
    var verticalOscillationBalance: Double? = null,
    var groundContactTimeBalance: Double? = null,
    var lssBalance: Double? = null,
    var verticalRatio: Double? = null

)
