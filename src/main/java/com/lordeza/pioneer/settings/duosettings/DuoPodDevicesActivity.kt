/*
 * Hosts DuoPodSettingsFragment as the first fragment of a LordezaActivity and hides the toolbar
 * after the base onCreate has run.
 */
package com.lordeza.pioneer.settings.duosettings

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class DuoPodDevicesActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = DuoPodSettingsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
