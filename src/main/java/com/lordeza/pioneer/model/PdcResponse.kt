/*
 * Pairs an optional curve with its modeled breakdown; both are null by default.
 */
package com.lordeza.pioneer.model

data class PdcResponse(
        val curve: PowerDurationCurve? = null,
        val breakdown: ModeledPowerDurationCurve? = null
)
