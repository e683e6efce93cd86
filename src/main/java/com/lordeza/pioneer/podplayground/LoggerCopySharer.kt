/*
 * Hides the loading indicator and shares the logger copy as text, both on the main thread.
 */
package com.lordeza.pioneer.podplayground

import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PodPlaygroundFragment.shareLoggerCopy() {
    // The copy is read before the dispatcher switch, so the shared text is the value at call time.
    val loggy = loggerCopy
    withContext(Dispatchers.Main) {
        hideLoading()
        Util.share(activity, text = loggy)
    }
}
