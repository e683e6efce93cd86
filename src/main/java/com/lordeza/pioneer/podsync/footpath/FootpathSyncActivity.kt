/*
 * Footpath sync screen: names the service to start and the footpath wording.
 */
package com.lordeza.pioneer.podsync.footpath

import android.content.Intent
import com.lordeza.pioneer.podsync.BaseSyncActivity
import com.lordeza.pioneer.podsync.PodSyncStringProvider

class FootpathSyncActivity : BaseSyncActivity() {
    /**
     * Lazy, so the context-dependent Intent is built on first use, not during construction.
     */
    override val syncServiceIntent: Intent by lazy {
        Intent(this, FootpathSyncService::class.java)
    }
    override val podSyncStringProvider: PodSyncStringProvider = FootpathSyncStringProvider()
}
