package com.lordeza.pioneer.workoutbuilder.workouttype

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPaddingForDivider
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.CheckboxType
import com.lordeza.pioneer.model.ActivityType

class WorkoutTypePickerFragment : LordezaRecyclerFragment() {
  companion object {
    const val SELECTED_TYPE = "SELECTED_TYPE"
  }

  lateinit var viewModel: WorkoutTypePickerViewModel

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // This is scoped to the activity, so its save action reads the same selectedActivity that this
    // list edits.
    viewModel = ViewModelProvider(requireActivity())[WorkoutTypePickerViewModel::class.java]
    // The arguments seed an empty selection only on first creation. Later the view model keeps the
    // choice, or the saved state does when the view model was lost with the process, so a cleared
    // selection stays cleared when the view is created again.
    if (viewModel.selectedActivity == null) {
      viewModel.selectedActivity = (savedInstanceState ?: arguments)
          ?.getSerializableWithSupport(SELECTED_TYPE, ActivityType::class.java)
    }

    // No item animation runs when the list is resubmitted after each tap.
    recyclerBinding.recyclerView.itemAnimator = null

    updateAdapter()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    if (::viewModel.isInitialized) outState.putSerializable(SELECTED_TYPE, viewModel.selectedActivity)
  }

  /**
   * Rebuilds every row from ActivityType values and is called again after each tap, so checkmarks
   * always follow selectedActivity.
   */
  private fun updateAdapter() {
    val values: List<ActivityType> = ActivityType.values().toList()

    adapter.submitList(
        values.mapIndexed { index, activity ->
          val isSelected = activity == viewModel.selectedActivity

          CheckboxItem(
              isChecked = isSelected,
              text = activity.getDisplayText(nonNullContext),
              type = CheckboxType.CHECK,
              bottomDividerPaddingStart = values.getPaddingForDivider(index),
              onBooleanableCheckChanged = {
                // Tapping the selected type clears the selection
                val selected = if (isSelected) null else activity
                viewModel.selectedActivity = selected
                updateAdapter()
              }
          )
        }
    )
  }
}
