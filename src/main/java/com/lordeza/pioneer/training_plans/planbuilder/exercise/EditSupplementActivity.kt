/*
 * Hosts EditSupplementFragment as its first fragment with the toolbar hidden. A companion helper
 * encodes an optional SupplementalInfo as JSON and starts this activity through a result launcher
 * that the caller supplies.
 */
package com.lordeza.pioneer.training_plans.planbuilder.exercise

import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo

class EditSupplementActivity : LordezaActivity() {
    companion object {


        /**
         * Intent extra key that carries the JSON-encoded SupplementalInfo.
         */
        const val EXERCISE_INFO_IR = "EXERCISE_INFO_IR"

        fun gotoEditSupplementActivity(
            activity: FragmentActivity,
            exerciseInfoIr: SupplementalInfo? = null,
            registrationToChangeOrCreateExercise: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(activity, EditSupplementActivity::class.java)
            // Gson encodes a null exerciseInfoIr as the text "null", so this extra is always
            // present.
            intent.putExtra(EXERCISE_INFO_IR, App.instance.gson.toJson(exerciseInfoIr))
            // The result goes to the callback the caller registered with this launcher.
            registrationToChangeOrCreateExercise.launch(intent)
        }
    }

    override fun createInitialFragment(): Fragment {
        return EditSupplementFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }
}
