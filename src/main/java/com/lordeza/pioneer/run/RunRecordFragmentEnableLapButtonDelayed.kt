/*
 * Waits two seconds, then enables the lap button on the main thread, where view changes must
 * happen.
 */
package com.lordeza.pioneer.run

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun RunRecordFragment.enableLapButtonDelayed() {
    delay(2 * 1000)
    withContext(Dispatchers.Main) {
        enableLapButton()
    }
}
