/*
 * Suspending step that calls the fragment's updateAdapter, launched by TemperatureRangeListener.
 */
package com.lordeza.pioneer.analysis.filter.create

class TemperatureRangeUpdate(private val fragment: CreateFilterFragment) {
    suspend fun run() {
        fragment.updateAdapter()
    }
}
