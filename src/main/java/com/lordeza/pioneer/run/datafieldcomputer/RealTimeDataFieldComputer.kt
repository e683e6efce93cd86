/*
 * Passes each value straight through and remembers only the latest one; elapsed time is ignored
 * and laps leave the value untouched.
 */
package com.lordeza.pioneer.run.datafieldcomputer

import android.content.Context
import com.lordeza.pioneer.R

class RealTimeDataFieldComputer: DataFieldComputer {

    var calculatedValue: Double? = null

    override fun computeValue(value: Double, elapsedTime: Double): Double {
        calculatedValue = value
        return value
    }

    override fun onLap() {
        //real time data fields never reset on lap
    }

    override fun getDescriptionUnit(context: Context): String = context.getString(R.string.title_real)

    override fun currentVal() = calculatedValue
}
