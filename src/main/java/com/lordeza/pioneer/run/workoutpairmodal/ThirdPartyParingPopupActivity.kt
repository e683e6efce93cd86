/*
 * Hosts a toolbar-less popup whose first fragment gets the WORKOUT_DAY string copied from the
 * launching intent, or null when the intent lacks that extra.
 */
package com.lordeza.pioneer.run.workoutpairmodal

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.addArguments

class ThirdPartyParingPopupActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return ThirdPartyParingPopupFragment().addArguments {
            putString("WORKOUT_DAY", intent?.getStringExtra("WORKOUT_DAY"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
