/*
 * Integer lower and upper bounds for weekly run and workout counts.
 */
package com.lordeza.pioneer.network.model

data class MinMax(
    val min: Int,
    val max: Int
)
