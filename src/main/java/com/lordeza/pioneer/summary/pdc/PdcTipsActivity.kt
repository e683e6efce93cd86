/*
 * Hosts PdcTipsFragment as the initial fragment and hides the toolbar once the base onCreate has
 * run.
 */
package com.lordeza.pioneer.summary.pdc

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class PdcTipsActivity: LordezaActivity() {

  override fun createInitialFragment(): Fragment = PdcTipsFragment()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    hideToolbar()
  }
}
