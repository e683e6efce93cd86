/*
 * Hosts PdcSectionUpdateWorkoutsFragment as its starting fragment and hides the toolbar once the
 * base onCreate has run.
 */
package com.lordeza.pioneer.summary.pdc.update

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class PdcSectionUpdateWorkoutsActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return PdcSectionUpdateWorkoutsFragment()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
