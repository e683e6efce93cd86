/*
 * Suspending step that calls the fragment's updateAdapter, launched by AvgPowerRangeListener.
 */
package com.lordeza.pioneer.analysis.filter.create

class AvgPowerRangeUpdate(private val fragment: CreateFilterFragment) {
    suspend fun run() {
        fragment.updateAdapter()
    }
}
