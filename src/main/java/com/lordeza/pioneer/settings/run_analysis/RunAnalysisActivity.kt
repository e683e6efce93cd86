/*
 * Activity that opens on the run analysis metric picker as its first fragment.
 */
package com.lordeza.pioneer.settings.run_analysis

import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class RunAnalysisActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return SettingsMetricPickerFragment()
    }

}
