/*
 * Carries one battery percentage reading; toString formats it for logging.
 */
package com.lordeza.ble

class BatteryLevelEvent(var percentage: Int) {
    override fun toString(): String {
        return "Battery Level ===> $percentage%"
    }
}
