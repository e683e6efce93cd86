package com.lordeza.pioneer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * If cancelled during the one-second delay, the sync is never scheduled.
 */
private suspend fun footpathSyncStartup() {
    // wait one second, then schedule the background footpath sync on the main thread
    delay(1000)
    withContext(Dispatchers.Main) {
        scheduleFootpathSync()
    }
}
