package com.lordeza.pioneer

import com.lordeza.pioneer.logger.logd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun MainActivity.delayedPostRunSync(scope: CoroutineScope, displayButtonTimeout: Long?) {
    // Don't do anything if displayButtonTimeout is null
    displayButtonTimeout ?: return

    // Wait a fixed 30 seconds before checking whether a sync can be triggered
    delay(30_000)

    // Checked only after the wait, so the state at that moment decides whether a scan starts.
    if (canTriggerFootpathSync()) {
        scope.logd("Executed postRunNotificationToTriggerSync -> Start scan for sync")
        withContext(Dispatchers.Main) { scanForBatteryAsWellAsSyncHeightWeight() }
    }
}
