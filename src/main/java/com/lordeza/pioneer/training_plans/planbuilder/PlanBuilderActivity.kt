/*
 * Hosts either PlanBuilderFragment or PlanVisualizerFragment for one training plan, chosen by the
 * IS_EDIT_MODE extra, which defaults to true. gotoPlanActivity builds the launching intent;
 * onCreate copies its plan id and target into the fragment's arguments; onBackPressed hands back
 * presses to the builder fragment when it is the only back stack entry.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.settings.CriticalPowerCalculateFragment
import com.lordeza.pioneer.training_plans.planvisualizer.PlanVisualizerFragment

class PlanBuilderActivity : LordezaActivity(), CriticalPowerCalculateFragment.OnCPCalculatorListener {

    companion object {
        const val IS_EDIT_MODE = "IS_EDIT_MODE"
        const val FROM_PALLADINO_TEMPLATE = "FROM_PALLADINO_TEMPLATE"

        /**
         * Launches through expectsResult when one is given, otherwise with startActivity; the
         * default trainingPlanId of -1 matches the fallback onCreate uses when the extra is
         * absent.
         */
        fun gotoPlanActivity(activity: FragmentActivity, trainingPlanId: Long = -1, expectsResult: ActivityResultLauncher<Intent>? = null, isEditMode: Boolean = true, trainingPlanTarget: String? = null, cameFromPalladinoTemplate: Boolean? = null) {
            val intent = Intent(activity, PlanBuilderActivity::class.java)
            intent.putExtra("ARG_TRAINING_PLAN_ID", trainingPlanId)
            trainingPlanTarget?.let {
                intent.putExtra("TRAINING_PLAN_TARGET", trainingPlanTarget)
            }
            intent.putExtra(IS_EDIT_MODE, isEditMode)
            // This activity writes FROM_PALLADINO_TEMPLATE but does not read it.
            intent.putExtra(FROM_PALLADINO_TEMPLATE, cameFromPalladinoTemplate)

            expectsResult?.launch(intent) ?: activity.startActivity(intent)
        }
    }

    override fun createInitialFragment(): Fragment {
        return if(intent.getBooleanExtra(IS_EDIT_MODE,true)){
            PlanBuilderFragment()
        }else{
            PlanVisualizerFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
        initialFragment.arguments = Bundle().apply {
            putLong("ARG_TRAINING_PLAN_ID", intent.getLongExtra("ARG_TRAINING_PLAN_ID",-1))
            putString("TRAINING_PLAN_TARGET", intent.getStringExtra("TRAINING_PLAN_TARGET"))
        }
    }

    override fun onBackPressed() {
        dismissKeyboard()

        // In edit mode with one back stack entry, the builder fragment handles back itself and
        // super is not called; if the fragment is not a PlanBuilderFragment, nothing happens.
        if(intent.getBooleanExtra(IS_EDIT_MODE,true) && supportFragmentManager.backStackEntryCount==1){
            (initialFragment as? PlanBuilderFragment)?.onBackPressed()
        }else{
            super.onBackPressed()
        }
    }

    override fun onCPCalculationDone() {
        // no-op
    }
}
