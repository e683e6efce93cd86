/*
 * Immutable value holding one reading of metrics, mixing Int and Float fields, plus a flags
 * integer and the isUserRunning Boolean.
 */
package com.lordeza.pioneer.model

data class OnlineFeature (
        val flags: Int,
        val impact: Float,
        val cadence: Int,
        val groundTime: Int,
        val strideLength: Int,
        val vOSC: Float,
        val elevation: Float,
        val vertPower: Int,
        val airPower: Int,
        val speed: Float,
        val distance: Float,
        val stiffness: Float,
        val isUserRunning: Boolean
)
