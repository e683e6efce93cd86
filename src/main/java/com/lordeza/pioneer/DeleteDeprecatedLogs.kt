package com.lordeza.pioneer

import com.lordeza.pioneer.ble.SimpleBleLogger

/**
 * Which logs count as deprecated is decided by SimpleBleLogger.
 */
private suspend fun MainActivity.deleteDeprecatedLogs() {
    SimpleBleLogger.deleteDeprecatedLogs()
}
