/*
 * Segment editor page that shows a single wheel of intensity classes. The initial choice comes
 * from the SEGMENT_INTENSITY_CLASS extra on the host activity's intent, falling back to the first
 * class. Each wheel change writes the class into the segment held by the shared localViewModel and
 * then reassigns the LiveData so observers hear about the in-place change.
 */
package com.lordeza.pioneer.workoutbuilder

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lordeza.pioneer.databinding.FragmentOnlyPickerBinding
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.model.Workout

class WorkoutBuilderTypeFragmentPicker: EditInnerSegmentFragment() {
    private lateinit var fragmentOnlyPickerBinding: FragmentOnlyPickerBinding

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentOnlyPickerBinding = FragmentOnlyPickerBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun initializeViewItemsBeforeFillingInfo() {
        val valuesList = Workout.Segment.IntensityClass.entries
        // Display names are in entries order, so a wheel index maps to the class at the same
        // position.
        fragmentOnlyPickerBinding.stridePicker.displayedValues = valuesList.map { it.getDisplayNameString(nonNullContext) }.toTypedArray()
        // indexOf turns the class into a wheel index, e.g. a missing extra selects index 0.
        fragmentOnlyPickerBinding.stridePicker.value = valuesList.indexOf(
            requireActivity().intent.getSerializableWithSupport(SEGMENT_INTENSITY_CLASS, Workout.Segment.IntensityClass::class.java) ?: valuesList.first()
        )
        fragmentOnlyPickerBinding.stridePicker.setOnValueChangedListener { _, _, newVal ->
            localViewModel.workoutSegmentLiveData.value?.intensityClass =
                Workout.Segment.IntensityClass.getIntensityClassByDisplayName(newVal, nonNullContext) ?: Workout.Segment.IntensityClass.work
            // Setting the same object again notifies observers, which mutating intensityClass
            // alone does not do.
            localViewModel.workoutSegmentLiveData.value = localViewModel.workoutSegmentLiveData.value
        }
    }

    /**
     * Segment updates do not move the wheel; it only reflects the intent extra and user input.
     */
    override fun updateViewWithSegment(localSegment: Workout.Segment?) {
        // Intentionally left blank
    }

    companion object {
        const val SEGMENT_INTENSITY_CLASS = "SEGMENT_INTENSITY_CLASS"
    }
}
