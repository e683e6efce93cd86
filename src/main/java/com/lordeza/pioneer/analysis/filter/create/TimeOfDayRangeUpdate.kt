/*
 * Suspending step that calls the fragment's updateAdapter, launched by TimeOfDayRangeListener.
 */
package com.lordeza.pioneer.analysis.filter.create

class TimeOfDayRangeUpdate(private val fragment: CreateFilterFragment) {
    suspend fun run() {
        fragment.updateAdapter()
    }
}
