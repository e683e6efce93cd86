package com.lordeza.pioneer.podplayground

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The log text is read on the calling dispatcher and only handed over on the main thread.
suspend fun PodPlaygroundFragment.copyLoggerOnMain() {
    // Read before the switch, so loggerCopy is taken on the caller's dispatcher.
    val text = loggerCopy
    withContext(Dispatchers.Main) {
        // Only the captured text crosses to the main thread.
        copyLoggerOnMain(text)
    }
}
