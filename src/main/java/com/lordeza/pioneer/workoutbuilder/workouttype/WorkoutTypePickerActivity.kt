/*
 * Hosts the workout type picker and sends the chosen activity type back to the caller. The
 * incoming type is passed on as fragment arguments. The fragment and this activity share one view
 * model scoped to the activity. The end button copies that view model's selection into the result.
 */
package com.lordeza.pioneer.workoutbuilder.workouttype

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.model.ActivityType

class WorkoutTypePickerActivity : LordezaActivity() {
  lateinit var viewModel: WorkoutTypePickerViewModel

  /**
   * The result reuses the launching intent, so the selection replaces the incoming extra under the
   * same key. A cleared choice is returned as null, still with RESULT_OK.
   */
  override var onEndTextButtonAction: (() -> Unit)? = {
    intent.putExtra(WorkoutTypePickerFragment.SELECTED_TYPE, viewModel.selectedActivity)
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel = ViewModelProvider(this)[WorkoutTypePickerViewModel::class.java]
    val activityType =
        intent.getSerializableWithSupport(
            WorkoutTypePickerFragment.SELECTED_TYPE,
            ActivityType::class.java
        )

    // These arguments use the key the fragment reads, so it can seed its selection on first
    // creation.
    initialFragment.arguments =
        bundleOf(
            WorkoutTypePickerFragment.SELECTED_TYPE to activityType,
        )
  }

  override fun createInitialFragment(): Fragment {
    return WorkoutTypePickerFragment()
  }

  override fun getEndTextButtonString(): String = getString(R.string.action_save)
}
