/*
 * Immutable value of seven integer metrics, such as power, cadence and heart rate.
 */
package com.lordeza.pioneer.model

data class OfflineFeature(
    val totalPower: Int,
    val verticalPowerPercent: Int,
    val impact: Int,
    val vertOsc: Int,
    val gndTime: Int,
    val cadence: Int,
    val heartRate: Int
)
