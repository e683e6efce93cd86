/*
 * Wraps a single count, giving it value equality and copy.
 */
package com.lordeza.ble

data class TotalDataGotten(
    val dataGotten: Int
)
