/*
 * Suspending step that calls the fragment's updateAdapter, launched by HumidityRangeListener.
 */
package com.lordeza.pioneer.analysis.filter.create

class HumidityRangeUpdate(private val fragment: CreateFilterFragment) {
    suspend fun run() {
        fragment.updateAdapter()
    }
}
