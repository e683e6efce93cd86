/*
 * Builds a DistanceMetric for race distances given in meters. A display unit is picked from the
 * distance itself, falling back to the requested unit for long races. Values default to one
 * decimal.
 */
package com.lordeza.pioneer.formatters

import com.lordeza.pioneer.extensions.roundToIntOrNull
import com.lordeza.pioneer.util.MeasurementUnit

class RaceDistanceMetric : DistanceMetric {

    /**
     * resolveUnit runs before the superclass is built, so the stored unit may differ from the one
     * passed in.
     */
    constructor(distance: Double?, unit: Unit) : super(
        distance, resolveUnit(distance, unit), DEFAULT_DECIMALS
    )
    /**
     * Maps the user's unit system to miles or kilometers, then delegates, so resolveUnit still
     * applies.
     */
    constructor(distance: Double?, unit: MeasurementUnit) : this(
        distance,
        if(unit == MeasurementUnit.UNIT_IMPERIAL) Unit.MILE else Unit.KM
    ) {
        // Only this constructor drops decimals for meters, so 800 shows as a whole number of
        // meters.
        if(this.unit == Unit.METER) decimals = 0
    }

    companion object {

        const val DEFAULT_DECIMALS = 1

        // Picks a unit suited to the race distance (in meters); one mile and long races keep their unit
        private fun resolveUnit(distance: Double?, unit: Unit): Unit {
            return distance?.let {
                when {
                    // Examples: 1609.34 rounds to 1609 and becomes MILE; 21097 keeps the passed
                    // unit; 5000 becomes KM; 800 becomes METER. A null distance keeps the passed
                    // unit.
                    it.roundToIntOrNull() == 1609 -> Unit.MILE
                    it > 10000.0 -> unit
                    it >= 2000.0 -> Unit.KM
                    else -> Unit.METER
                }
            } ?: unit
        }
    }
}
