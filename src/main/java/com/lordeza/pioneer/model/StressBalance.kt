package com.lordeza.pioneer.model

/**
 * Fitness, fatigue and form may each be null; date is always set.
 */
data class StressBalance(
    val fitness: Double?,
    val fatigue: Double?,
    val form: Double?,
    val date: Long) {
}
