/*
 * Invalidates the activity's options menu on the main thread so that the system rebuilds it.
 */
package com.lordeza.pioneer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.refreshOptionsMenu(addDeviceVisible: Boolean) {
    withContext(Dispatchers.Main) {
        this@refreshOptionsMenu.invalidateOptionsMenu()
    }
 }
