/*
 * Keeps a running sum of every value passed in, ignoring elapsed time, and clears that sum on lap
 * only when set to per-lap accumulation.
 */
package com.lordeza.pioneer.run.datafieldcomputer

import android.content.Context

class AccumulativeDataFieldComputer(val accumulativeDuration: AccumulativeDurationType) :
    DataFieldComputer {

    private var calculatedValue: Double? = null

    override fun computeValue(value: Double, elapsedTime: Double): Double {
        // The sum starts as null, so currentVal reports null before the first value; inputs 5 then
        // 3 return 5 then 8.
        val total = (calculatedValue ?: 0.0) + value
        calculatedValue = total
        return total
    }

    override fun onLap() {
        //reset all data if this accumulative duration uses it
        if (accumulativeDuration == AccumulativeDurationType.LAP) {
            calculatedValue = null
        }
    }

    override fun getDescriptionUnit(context: Context) = accumulativeDuration.getTitle(context)
    override fun currentVal() = calculatedValue

}
