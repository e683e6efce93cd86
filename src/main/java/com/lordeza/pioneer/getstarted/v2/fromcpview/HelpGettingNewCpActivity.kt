/*
 * Hosts the help-with-a-new-CP flow, starting with HelpGettingNewCpFragment, and hides the toolbar
 * once creation has run.
 */
package com.lordeza.pioneer.getstarted.v2.fromcpview

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class HelpGettingNewCpActivity : LordezaActivity(){
    override fun createInitialFragment(): Fragment {
        return HelpGettingNewCpFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
