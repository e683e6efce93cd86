/*
 * Hosts YouAreAllSetFragment as the opening screen and hides the toolbar after the base onCreate
 * has run.
 */
package com.lordeza.pioneer.getstarted.singlerunstart

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class YouAreAllSetActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return YouAreAllSetFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
