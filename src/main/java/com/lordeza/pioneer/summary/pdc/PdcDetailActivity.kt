/*
 * Opens the PDC detail screen by hosting PdcDetailFragment, and hides the toolbar after the base
 * onCreate has run.
 */
package com.lordeza.pioneer.summary.pdc

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class PdcDetailActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment = PdcDetailFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
