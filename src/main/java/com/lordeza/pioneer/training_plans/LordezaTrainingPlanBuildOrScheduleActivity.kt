/*
 * Activity that supplies the build-or-schedule fragment as its initial screen and hides the
 * toolbar once the base onCreate has run.
 */
package com.lordeza.pioneer.training_plans

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class LordezaTrainingPlanBuildOrScheduleActivity : LordezaActivity() {
    /**
     * Builds a new fragment instance on each call.
     */
    override fun createInitialFragment(): Fragment {
        return LordezaTrainingPlanBuildOrScheduleFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }


}
