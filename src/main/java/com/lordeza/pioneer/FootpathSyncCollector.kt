/*
 * Receives (syncing flag, progress) pairs from a flow and applies each one to the activity's
 * footpath sync UI on the main dispatcher.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.podsync.UpdateStateData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class FootpathSyncCollector<T>(
    private val activity: MainActivity
) : FlowCollector<Pair<Boolean, UpdateStateData?>> {
    override suspend fun emit(value: Pair<Boolean, UpdateStateData?>) {
        val isFootpathSyncing = value.first
        val footpathProgress = value.second
        // View updates must run on the main thread, whatever context the flow emits on.
        withContext(Dispatchers.Main) {
            applyFootpathSyncUi(activity, footpathProgress, isFootpathSyncing)
        }
    }
}
