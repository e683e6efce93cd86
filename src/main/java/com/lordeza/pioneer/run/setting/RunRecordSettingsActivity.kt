/*
 * Hosts RunRecordSettingsFragment as the screen's first fragment and hides the inherited toolbar
 * after the base onCreate runs.
 */
package com.lordeza.pioneer.run.setting

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class RunRecordSettingsActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = RunRecordSettingsFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
