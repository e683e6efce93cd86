/*
 * Hosts PhaseTypeSelectorFragment as its first screen with the toolbar hidden. The companion
 * helper builds the intent, optionally carrying a preselected phase type, and launches it through
 * the caller's result launcher, so the caller receives the outcome.
 */
package com.lordeza.pioneer.training_plans.createflow.steps.phasetype

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.base.LordezaActivity

class PhaseTypeSelectorActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return PhaseTypeSelectorFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
    companion object {
        const val PHASE_TYPE_SELECTED = "PHASE_TYPE_SELECTED"
        fun goToSelectorActivity(
            phaseTypeSelected: String? = null,
            activity: FragmentActivity,
            expectsResult: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(activity, PhaseTypeSelectorActivity::class.java)
            // The extra is added only when a type is given, so without one the intent carries no
            // such key.
            phaseTypeSelected?.let { intent.putExtra(PHASE_TYPE_SELECTED, it) }
            expectsResult.launch(intent)
        }
    }
}
