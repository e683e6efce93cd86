/*
 * Shows a screen without a toolbar that hosts CpRunsDropOffContributingWindowFragment; open starts
 * it with the run IDs and CP values stored as intent extras under MessagingService keys.
 */
package com.lordeza.pioneer.messaging

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.base.LordezaActivity

class CpRunsDropOffContributingWindowActivity : LordezaActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    hideToolbar()
  }

  override fun createInitialFragment(): Fragment {
    return CpRunsDropOffContributingWindowFragment()
  }

  companion object {
    /**
     * Callers may leave out newCp, and then the extra is stored as null, so whatever reads it must
     * handle a missing new value.
     */
    fun open(outdatedActIds: LongArray, oldCp: Double, newCp: Double? = null, activity: FragmentActivity) {
      val intent = Intent(activity, CpRunsDropOffContributingWindowActivity::class.java)
      intent.putExtra(MessagingService.OUTDATED_ACTIVITY_IDS, outdatedActIds)
      intent.putExtra(MessagingService.OLD_CP, oldCp)
      intent.putExtra(MessagingService.NEW_CP, newCp)
      activity.startActivity(intent)
    }
  }
}
