/*
 * Points the shared sync screen at PodHealthService and the pod-health strings.
 */
package com.lordeza.pioneer.podsync.podhealthsync

import android.content.Intent
import com.lordeza.pioneer.podsync.BaseSyncActivity
import com.lordeza.pioneer.podsync.PodSyncStringProvider

class PodHealthActivity : BaseSyncActivity() {

  /**
   * Lazy, because building the Intent needs the activity attached as a Context.
   */
  override val syncServiceIntent: Intent by lazy {
    Intent(this, PodHealthService::class.java)
  }

  override val podSyncStringProvider: PodSyncStringProvider =
      PodHealthSyncStringProvider()
}
