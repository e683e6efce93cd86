/*
 * Pairs the syncing flag with progress, the shape FootpathSyncCollector consumes.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.podsync.UpdateStateData

private suspend fun combineSyncState(
    isFootpathSyncing: Boolean,
    progress: UpdateStateData?
): Pair<Boolean, UpdateStateData?> = isFootpathSyncing to progress
