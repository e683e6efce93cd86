/*
 * Suspending step that calls the fragment's updateAdapter, launched by RssRangeListener.
 */
package com.lordeza.pioneer.analysis.filter.create

class RssRangeUpdate(private val fragment: CreateFilterFragment) {
    suspend fun run() {
        fragment.updateAdapter()
    }
}
