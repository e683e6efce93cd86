package com.lordeza.pioneer.calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Introduces a delay before trying to scroll to a given calendar item
 *
 */
internal suspend fun CalendarFragment.scrollToDateDelayed(index: Int) {
    // Waits one second before scrolling; the delay is fixed regardless of index.
    delay(1000L)

    // Scrolling touches views, so it must run on the main thread.
    withContext(Dispatchers.Main) {
        scrollToDateOnMainThread(index)
    }
}
