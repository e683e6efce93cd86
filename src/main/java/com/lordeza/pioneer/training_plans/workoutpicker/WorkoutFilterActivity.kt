/*
 * Activity that starts with WorkoutFilterFragment as its initial fragment and hides the toolbar
 * once base creation has finished.
 */
package com.lordeza.pioneer.training_plans.workoutpicker

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class WorkoutFilterActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        return WorkoutFilterFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }

}
