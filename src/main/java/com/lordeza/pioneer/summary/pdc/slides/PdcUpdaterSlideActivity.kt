/*
 * Hosts PdcUpdaterSlideFragment as the first fragment and hides the toolbar after base creation.
 */
package com.lordeza.pioneer.summary.pdc.slides

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class PdcUpdaterSlideActivity : LordezaActivity() {

    public override fun createInitialFragment(): Fragment = PdcUpdaterSlideFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
