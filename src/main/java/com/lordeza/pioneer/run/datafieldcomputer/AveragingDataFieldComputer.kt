/*
 * Averages input values weighted by elapsed time, either across the lap or activity or over a
 * sliding window of three, ten or thirty seconds. computeValue first advances the total duration
 * and then adds value times elapsed time to a weighted sum. getValue divides that sum by the
 * duration, capped at the window length for windowed types. For windowed types, a list of per-step
 * contributions lets old steps be subtracted once they leave the window. onLap clears all state
 * for the LAP type or when forceResetOnLap is set.
 */
package com.lordeza.pioneer.run.datafieldcomputer

import android.content.Context
import kotlin.math.min

class AveragingDataFieldComputer(
    val type: AverageDurationType,
    /**
     * If true, the data from this computer is always reset on each lap
     */
    val forceResetOnLap: Boolean = false
) :
    DataFieldComputer {
    private var accumulativeDuration: Double = 0.0
    private var calculatedValue: Double? = null
    private var averagingValues = arrayListOf<AveragedValue>()

    override fun computeValue(value: Double, elapsedTime: Double): Double? {
        // The duration must grow before secondsAveraging runs, because its pruning compares stored
        // timestamps against this updated total.
        accumulativeDuration += elapsedTime

        getAveragingHandler(value, elapsedTime)

        return getValue()
    }

    private fun getAveragingHandler(value: Double, elapsedTime: Double) {
        when (type) {
            AverageDurationType.THREE_SECONDS -> secondsAveraging(3.0, value, elapsedTime)
            AverageDurationType.TEN_SECONDS -> secondsAveraging(10.0, value, elapsedTime)
            AverageDurationType.THIRTY_SECONDS -> secondsAveraging(30.0, value, elapsedTime)
            AverageDurationType.LAP, AverageDurationType.OVERALL -> calculatedValue =
                (calculatedValue ?: 0.0) + (value * elapsedTime)
        }
    }

    override fun onLap() {
        if (type == AverageDurationType.LAP || forceResetOnLap) {
            calculatedValue = null
            accumulativeDuration = 0.0
            averagingValues = arrayListOf()
        }
    }

    fun getValue(): Double? {
        val calculatedValue = this.calculatedValue
        val accumulativeDuration = this.accumulativeDuration
        // Yields null until some positive duration has passed or a value has arrived, which avoids
        // dividing by zero.
        return if (accumulativeDuration <= 0.0 || calculatedValue == null) {
            null
        } else {
            var denominator = accumulativeDuration
            when (type) {
                // With one-second steps of value 4 and a three-second window, the fourth step
                // drops the first entry, leaving a sum of 12, and 12 / min(3, 4) gives 4.
                AverageDurationType.THREE_SECONDS -> denominator = min(3.0, accumulativeDuration)
                AverageDurationType.TEN_SECONDS -> denominator = min(10.0, accumulativeDuration)
                AverageDurationType.THIRTY_SECONDS -> denominator = min(30.0, accumulativeDuration)
                AverageDurationType.LAP, AverageDurationType.OVERALL -> denominator =
                    accumulativeDuration
            }

            calculatedValue / denominator
        }
    }

    private fun secondsAveraging(seconds: Double, value: Double, elapsedTime: Double) {
        val covered = value * elapsedTime
        calculatedValue = (calculatedValue ?: 0.0) + covered

        //get rid of old values out of the bounds
        while (averagingValues.size > 0 && averagingValues[0].durationFromStart <= (accumulativeDuration - seconds)) {
            val removalVal = averagingValues.removeAt(0)
            calculatedValue = (calculatedValue ?: 0.0) - removalVal.value
        }

        // The entry is added after pruning, so the step just added can't be removed on the same
        // call.
        val averagedValue = AveragedValue(covered, accumulativeDuration)
        averagingValues.add(averagedValue)
    }

    override fun getDescriptionUnit(context: Context) = type.getSmallTitle(context)

    override fun currentVal(): Double? {
        return getValue()
    }
}
