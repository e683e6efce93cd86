/*
 * Hosts CongratsStartRunningFragment as its initial fragment and hides the toolbar after the base
 * onCreate runs. BestEffortTimeFragment opens it after a successful calculation.
 */
package com.lordeza.pioneer.getstarted.besteffort

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class CongratsStartRunningActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return CongratsStartRunningFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
