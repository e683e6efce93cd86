/*
 * Hosts IsCpAccurateFragment as its first screen, with the toolbar hidden.
 */
package com.lordeza.pioneer.getstarted.singlerunestimation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class IsCpAccurateActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return IsCpAccurateFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, once the base activity has set up its layout.
        hideToolbar()
    }
}
