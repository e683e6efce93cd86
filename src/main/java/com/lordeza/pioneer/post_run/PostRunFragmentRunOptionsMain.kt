/*
 * Lets a coroutine on any dispatcher show the run options sheet by switching to the main thread.
 */
package com.lordeza.pioneer.post_run

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runOptionsOnMain(fragment: PostRunFragment) {
    withContext(Dispatchers.Main) {
        showRunOptionsSheet(fragment)
    }
}
