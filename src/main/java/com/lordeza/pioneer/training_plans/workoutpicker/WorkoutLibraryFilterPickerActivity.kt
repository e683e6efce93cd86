/*
 * Hosts the filtered workout library picker as its initial fragment, with the toolbar hidden. A
 * companion helper starts the activity through an ActivityResultLauncher, so the caller receives
 * the result in that launcher's callback. An optional workout type travels to the picker as an
 * intent extra.
 */
package com.lordeza.pioneer.training_plans.workoutpicker

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.model.TrainingPlanWorkoutType

class WorkoutLibraryFilterPickerActivity : LordezaActivity() {
    override fun createInitialFragment(): Fragment {
        return WorkoutLibraryFilteredPickerFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }

    companion object {
        fun gotoWorkoutLibraryFilteredPickerActivity(
            activity: FragmentActivity,
            workoutType: TrainingPlanWorkoutType? = null,
            launcher: ActivityResultLauncher<Intent>)
        {
            val intent = Intent(activity, WorkoutLibraryFilterPickerActivity::class.java)
            // The extra is only added when a type is given, so a reader of the intent must handle
            // it being absent.
            if (workoutType != null) {
                // Any code reading this extra must use the same "WORKOUT_TYPE_FILTER" key.
                intent.putExtra("WORKOUT_TYPE_FILTER", workoutType)
            }
            launcher.launch(intent)
        }
    }
}
