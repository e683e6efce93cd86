/*
 * Hosts the auto CP switch-over flow: it supplies the accurate-estimate fragment as the initial
 * fragment and hides the toolbar once the base onCreate has run.
 */
package com.lordeza.pioneer.getstarted.autocpswitchover

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class AutoCpSwitchOverActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment = AutoCpSwitchOverIsNowAccurateFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
