/*
 * Hosts the scheduled-easy-run screen as its first fragment and runs without a toolbar.
 */
package com.lordeza.pioneer.getstarted.singlerunestimation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class SingleEasyRunScheduledActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment = SingleEasyRunScheduledFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar is hidden after the base activity's onCreate has finished its setup.
        hideToolbar()
    }
}
