/*
 * Delegates to the auto-sync scheduler to queue the background footpath sync.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncScheduler

internal fun scheduleFootpathSync() {
    FootpathAutoSyncScheduler.scheduleBackgroundFootpathPodSync()
}
