/*
 * Passes a scan-state value to the button update, switching to the main dispatcher because the
 * update changes views.
 */
package com.lordeza.pioneer.podplayground

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class ScanStateCollector(private val fragment: PodPlaygroundFragment) {
    suspend fun collect(value: Int?) {
        withContext(Dispatchers.Main) {
            ScanButtonUiUpdate(fragment, value).run()
        }
    }
}
