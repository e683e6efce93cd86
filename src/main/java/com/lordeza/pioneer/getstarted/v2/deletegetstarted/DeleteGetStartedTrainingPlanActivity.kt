/*
 * Opens the screen that asks the user to cancel part of the get-started flow. A serialized type
 * extra picks which fragment is shown, and the toolbar is hidden. Callers can start it directly or
 * through a result launcher.
 */
package com.lordeza.pioneer.getstarted.v2.deletegetstarted

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.getSerializableWithSupport

class DeleteGetStartedTrainingPlanActivity: LordezaActivity() {

    override fun createInitialFragment(): Fragment {
        // A missing intent or extra gives null, which falls through to the workout fragment; only
        // DELETE_TP picks the training plan fragment.
        val type = intent?.let { intent -> intent.getSerializableWithSupport(DELETE_GET_STARTED_TYPE, DeleteGetStartedType::class.java) }
        return if (type == DeleteGetStartedType.DELETE_TP) DeleteGetStartedTrainingPlanFragment() else DeleteGetStartedWorkoutFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }

    companion object {
        const val DELETE_GET_STARTED_TYPE = "DELETE_GET_STARTED_TYPE"
        const val IS_WORKOUT_PAIRED_TO_RUN = "IS_WORKOUT_PAIRED_TO_RUN"

        /**
         * With a launcher, the caller gets a result when this screen finishes; without one, it is
         * a plain start with no result.
         */
        fun startActivity(fragmentActivity: FragmentActivity, deleteGetStartedType: DeleteGetStartedType, isWorkoutPairedToRun: Boolean = false, registerCancelEstimation: ActivityResultLauncher<Intent>? = null) {
            val intent = Intent(fragmentActivity, DeleteGetStartedTrainingPlanActivity::class.java).apply {
                putExtra(DELETE_GET_STARTED_TYPE, deleteGetStartedType)
                putExtra(IS_WORKOUT_PAIRED_TO_RUN, isWorkoutPairedToRun)
            }
            if (registerCancelEstimation == null)
                fragmentActivity.startActivity(intent)
            else
                registerCancelEstimation.launch(intent)

        }

    }
}
