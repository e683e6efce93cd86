/*
 * Groups a size with oldest and newest values, compared by value.
 */
package com.lordeza.ble

data class RegionInfoResponseAck(
    val size: Int,
    val oldest: Int,
    val newest: Int
)
