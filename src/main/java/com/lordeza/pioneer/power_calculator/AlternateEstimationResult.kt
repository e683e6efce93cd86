/*
 * Holds an optional description and estimation result, both defaulting to null.
 */
package com.lordeza.pioneer.power_calculator

data class AlternateEstimationResult(
        val description: CharSequence? = null,
        val estimationResult: CharSequence? = null
)
