package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.ModeledPowerDurationCurve
import com.lordeza.pioneer.model.PowerDurationCurve

/**
 * Convenience class to store various curve data
 *
 * @param powerDurationCurve the power duration curve
 * @param modeledPowerDurationCurve the modeled power duration curve
 * @param showModeledPowerDurationCurve whether to show the modeled power duration curve
 */
data class PowerDurationData(
        val powerDurationCurve: PowerDurationCurve,
        val modeledPowerDurationCurve: ModeledPowerDurationCurve?,
        val showModeledPowerDurationCurve: Boolean = false
)
