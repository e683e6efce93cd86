/*
 * Hosts EasyRunTestingScheduledFragment as its initial fragment and hides the toolbar right after
 * the base onCreate has run.
 */
package com.lordeza.pioneer.getstarted.v2.esyruntesting

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class EasyRunTestingScheduledActivity: LordezaActivity() {

  override fun createInitialFragment(): Fragment {
    return EasyRunTestingScheduledFragment()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    hideToolbar()
  }
}
