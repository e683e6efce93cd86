/*
 * Hosts AddEventToTpFragment as the first screen, hides the toolbar and hands the fragment the
 * training plan id from the launching intent.
 */
package com.lordeza.pioneer.analysis.currentplan

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class AddEventToTpActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return AddEventToTpFragment()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val trainingPlanId = intent.getLongExtra("TRAINING_PLAN_ID", -1)
        initialFragment.arguments = Bundle()
        // The id is stored as a boxed Long, so a missing extra reaches the fragment as -1 rather
        // than null.
        initialFragment.arguments?.putSerializable("TRAINING_PLAN_ID", trainingPlanId)
        hideToolbar()
    }
}
