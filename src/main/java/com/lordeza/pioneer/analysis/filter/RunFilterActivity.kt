/*
 * Hosts RunFilterFragment as the initial fragment, and hides the toolbar once the base onCreate
 * has run.
 */
package com.lordeza.pioneer.analysis.filter

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class RunFilterActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = RunFilterFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
