/*
 * Supplies ChangingCpWhenEstimatedWarningFragment as the initial fragment, and hides the toolbar
 * once super.onCreate has finished its setup.
 */
package com.lordeza.pioneer.settings.estimatedcpchange

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class ChangingCpWhenEstimatedWarningActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = ChangingCpWhenEstimatedWarningFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
