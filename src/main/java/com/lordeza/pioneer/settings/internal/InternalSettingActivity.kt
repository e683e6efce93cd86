/*
 * Opens the internal settings screen by supplying InternalSettingsFragment as the activity's
 * initial fragment.
 */
package com.lordeza.pioneer.settings.internal

import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

/**
 * This activity loads the [InternalSettingsFragment]
 *
 */
class InternalSettingActivity : LordezaActivity(){

    override fun createInitialFragment(): Fragment {
        return InternalSettingsFragment()
    }
}
