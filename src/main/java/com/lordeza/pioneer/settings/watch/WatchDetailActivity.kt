/*
 * Shows WatchDetailFragment as its first screen and hides the toolbar once the base onCreate has
 * run.
 */
package com.lordeza.pioneer.settings.watch

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class WatchDetailActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return WatchDetailFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
