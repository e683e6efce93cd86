/*
 * Hosts the training plan list screen, with TrainingPlanFragment as its first fragment and an end
 * button that opens the suggested plan library. Callers start it through
 * goToTrainingPlansActivity, which stores a flag in the intent that getEndButtonIcon later reads
 * to decide whether that button gets its plus icon.
 */
package com.lordeza.pioneer.settings.trainingplans

import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.training_plans.library.LordezaSuggestedTrainingPlanLibraryActivity

class TrainingPlansActivity : LordezaActivity() {

    override var onEndTextButtonAction : (()->Unit)? = {
        LordezaSuggestedTrainingPlanLibraryActivity.gotoLordezaSuggestedTrainingPlanLibraryActivity(this@TrainingPlansActivity)
    }

    override fun getEndButtonIcon(): Int? {
        // A missing intent or a missing extra counts as true, so only an explicit false yields no
        // icon.
        return when (intent?.getBooleanExtra(ALLOW_TP_CREATION_FROM_ACTIVITY, true)) {
            null, true -> R.drawable.ic_plus_blue
            else -> null
        }
    }

    override fun createInitialFragment(): Fragment {
        return TrainingPlanFragment()
    }

    companion object {

        const val ALLOW_TP_CREATION_FROM_ACTIVITY = "ALLOW_TP_CREATION_FROM_ACTIVITY"

        fun goToTrainingPlansActivity(fragmentActivity: FragmentActivity, allowCreatingTPsFromActivity: Boolean = true) {
            val intent = Intent(fragmentActivity, TrainingPlansActivity::class.java)
            intent.putExtra(ALLOW_TP_CREATION_FROM_ACTIVITY, allowCreatingTPsFromActivity)
            fragmentActivity.startActivity(intent)
        }
    }
}
