/*
 * Points the shared sync screen at OfflineSyncService and the offline-sync strings.
 */
package com.lordeza.pioneer.podsync.offlinesync

import android.content.Intent
import com.lordeza.pioneer.podsync.BaseSyncActivity
import com.lordeza.pioneer.podsync.PodSyncStringProvider

class OfflineSyncActivity : BaseSyncActivity() {

  /**
   * Lazy, because building the Intent needs the activity attached as a Context.
   */
  override val syncServiceIntent: Intent by lazy {
    Intent(this, OfflineSyncService::class.java)
  }

  override val podSyncStringProvider: PodSyncStringProvider =
      OfflineSyncStringProvider()
}
