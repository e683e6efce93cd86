/*
 * Common contract: feed samples with their elapsed time, reset on lap, and report a label and the
 * latest value.
 */
package com.lordeza.pioneer.run.datafieldcomputer

import android.content.Context

interface DataFieldComputer {
    fun computeValue(value: Double, elapsedTime: Double): Double?
    fun onLap()
    fun getDescriptionUnit(context: Context): String
    fun currentVal(): Double?
}
