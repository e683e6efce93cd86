package com.lordeza.pioneer.run.datafieldcomputer

/**
 * Value is multiplied by the elapsed duration of that specific step
 */
data class AveragedValue(val value: Double, val durationFromStart: Double)
