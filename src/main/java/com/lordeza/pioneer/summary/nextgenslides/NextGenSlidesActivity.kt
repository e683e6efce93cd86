/*
 * Hosts the slides screen: it supplies NextGenSlidesFragment as the initial fragment and hides the
 * toolbar once the base onCreate has run.
 */
package com.lordeza.pioneer.summary.nextgenslides

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class NextGenSlidesActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return NextGenSlidesFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideToolbar()
    }
}
