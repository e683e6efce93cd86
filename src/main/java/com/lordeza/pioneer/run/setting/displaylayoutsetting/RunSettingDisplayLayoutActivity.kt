/*
 * Screen that hosts the data field display layout fragment as its starting content.
 */
package com.lordeza.pioneer.run.setting.displaylayoutsetting

import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class RunSettingDisplayLayoutActivity: LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return RunSettingDisplayLayoutFragment()
    }
}
