/*
 * Suspending step that calls the fragment's updateAdapter, launched by ElevGainRangeListener.
 */
package com.lordeza.pioneer.analysis.filter.create

class ElevGainRangeUpdate(private val fragment: CreateFilterFragment) {
    suspend fun run() {
        fragment.updateAdapter()
    }
}
