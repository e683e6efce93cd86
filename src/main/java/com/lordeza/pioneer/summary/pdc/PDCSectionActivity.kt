/*
 * Hosts PDCSectionFragment as the first fragment through the base activity's hook.
 */
package com.lordeza.pioneer.summary.pdc

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class PDCSectionActivity: LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return PDCSectionFragment()
    }
}
