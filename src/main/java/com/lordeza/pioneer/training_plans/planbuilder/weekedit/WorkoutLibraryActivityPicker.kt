/*
 * Shows WorkoutLibraryFragmentPicker as the activity's first fragment and hides the toolbar once
 * base creation finishes.
 */
package com.lordeza.pioneer.training_plans.planbuilder.weekedit

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.base.LordezaActivity

class WorkoutLibraryActivityPicker : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return WorkoutLibraryFragmentPicker()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideToolbar()
    }
}
