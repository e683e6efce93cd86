/*
 * Starts an activity whose first fragment is the suggested plan library grid. The companion
 * launcher builds a plain explicit intent with no extras, so the screen needs no arguments, and
 * onCreate hides the toolbar once the base setup has run.
 */
package com.lordeza.pioneer.training_plans.library

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.lordeza.pioneer.base.LordezaActivity

/**
 * Hosts the suggested plan library without a toolbar. Open it through
 * gotoLordezaSuggestedTrainingPlanLibraryActivity.
 */
class LordezaSuggestedTrainingPlanLibraryActivity : LordezaActivity() {

    override var hasToolbar: Boolean = false

    override fun createInitialFragment(): Fragment = LordezaSuggestedTrainingPlanLibraryFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the base setup has already happened when the toolbar is
        // hidden.
        hideToolbar()
    }

    companion object {
        fun gotoLordezaSuggestedTrainingPlanLibraryActivity(fragmentActivity: FragmentActivity) {
            fragmentActivity.startActivity(Intent(fragmentActivity, LordezaSuggestedTrainingPlanLibraryActivity::class.java))
        }
    }
}
