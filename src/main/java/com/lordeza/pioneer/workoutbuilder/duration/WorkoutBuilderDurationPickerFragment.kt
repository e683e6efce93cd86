/*
 * Builds the editing list for a workout segment's duration: an optional duration-type selector,
 * then either a distance field with unit choices or an hour/minute/second time picker. The
 * adapter's three callbacks receive the item index, map it back through SelectorType, and write
 * the user's choice into the Workout.Segment held by localViewModel.
 * initializeViewItemsBeforeFillingInfo has to run before updateViewWithSegment, because it creates
 * the lateinit adapter that updateViewWithSegment submits its list to.
 */
package com.lordeza.pioneer.workoutbuilder.duration

import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.MinMaxValFormatter
import com.lordeza.pioneer.custom_views.selector.ItemSelector
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.workoutbuilder.EditInnerSegmentFragment

class WorkoutBuilderDurationPickerFragment : EditInnerSegmentFragment() {

    /**
     * Created in initializeViewItemsBeforeFillingInfo; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: WorkoutPropEditAdapter

    override fun initializeViewItemsBeforeFillingInfo() {
        adapter =
            WorkoutPropEditAdapter(onSelectorItemSelected = { index, item ->
                when (SelectorType.getSelectorTypeByIndex(index)) {
                    SelectorType.TYPE -> {
                        // The segment is changed in place, and if the LiveData holds null the safe
                        // call skips the write. A selector item whose payload is not a
                        // DurationType falls back to Time.
                        localViewModel.workoutSegmentLiveData.value?.durationType =
                            item.any as? Workout.Segment.DurationType ?: Workout.Segment.DurationType.Time
                        // Assigning the same object back makes LiveData dispatch to its observers.
                        // Without it, the in-place change above would not be announced to them.
                        localViewModel.workoutSegmentLiveData.value = localViewModel.workoutSegmentLiveData.value
                    }
                    SelectorType.DISTANCE -> {
                        localViewModel.workoutSegmentLiveData.value?.distanceUnit =
                            item.any as? Workout.Segment.DistanceUnit ?: Workout.Segment.DistanceUnit.km
                        localViewModel.workoutSegmentLiveData.value = localViewModel.workoutSegmentLiveData.value
                    }
                    else -> {}
                }
            }, onEditableTextChanged = { index, newValue ->
                when (SelectorType.getSelectorTypeByIndex(index)) {
                    SelectorType.DISTANCE -> {
                        localViewModel.workoutSegmentLiveData.value?.durationDistance =
                            newValue.toDoubleOrNull() ?: 0.0
                        localViewModel.workoutSegmentLiveData.value = localViewModel.workoutSegmentLiveData.value
                    }
                    else -> {}
                }
            }, onPickerItemSelected = { index, pickerType, selectedValue ->
                when (SelectorType.getSelectorTypeByIndex(index)) {
                    SelectorType.DURATION_PICKER -> {
                        // pickerType comes from FlexibleNumberPicker as Any, so any value other
                        // than the three InnerPickerType cases is ignored.
                        when (pickerType) {
                            InnerPickerType.HOUR -> {
                                // If durationTime is null, the chained safe calls drop the new
                                // hour, but the LiveData is still reassigned below.
                                localViewModel.workoutSegmentLiveData.value?.durationTime?.hour =
                                    selectedValue
                                localViewModel.workoutSegmentLiveData.value =
                                    localViewModel.workoutSegmentLiveData.value
                            }
                            InnerPickerType.MINUTE -> {
                                localViewModel.workoutSegmentLiveData.value?.durationTime?.minute =
                                    selectedValue
                                localViewModel.workoutSegmentLiveData.value =
                                    localViewModel.workoutSegmentLiveData.value
                            }
                            InnerPickerType.SECOND -> {
                                localViewModel.workoutSegmentLiveData.value?.durationTime?.second =
                                    selectedValue
                                localViewModel.workoutSegmentLiveData.value =
                                    localViewModel.workoutSegmentLiveData.value
                            }
                            else -> {

                            }
                        }
                    }
                    else -> {}
                }

            })
        fragmentRecyclerBinding.recyclerView.adapter = adapter
    }

    override fun updateViewWithSegment(localSegment: Workout.Segment?) {
        // A null segment or a null durationType is shown as a time duration.
        val type = localSegment?.durationType ?: Workout.Segment.DurationType.Time

        // The result is null when the fragment has no activity or the activity has no intent. A
        // missing extra gives false.
        val showOnlyDurationInHours =
            activity?.intent?.getBooleanExtra("SHOW_ONLY_DURATION_IN_HOURS", false)
        // The type selector is shown only when the extra is present and false or absent; a null
        // result from a missing activity also hides it.
        val needSelectType = showOnlyDurationInHours == false
        val baseList = mutableListOf<WorkoutPropItem>()

        if (needSelectType) {
            baseList.add(ItemTitleSelector(
                index = SelectorType.TYPE.index,
                title = getStringFromRes(R.string.title_type),
                options = Workout.Segment.DurationType.values()
                    .filter { it != Workout.Segment.DurationType.None }
                    .map {
                    ItemSelector(it.getDisplayName(getNonNullContext()), it == localSegment?.durationType, it)
                }
            ))

            baseList.add(EmptySeparator(SelectorType.EMPTY.index))
        }

        val mainItem = when (type) {
            Workout.Segment.DurationType.Distance -> {
                EditableTextWithSelector(
                    SelectorType.DISTANCE.index,
                    type.displayTextStringRes?.let { getStringFromRes(it) },
                    localSegment?.durationDistance,
                    getStringFromRes(R.string.unit),
                    Workout.Segment.DistanceUnit.values().map {
                        ItemSelector(getStringFromRes(it.displayNameStringRes), it == localSegment?.distanceUnit, it)
                    }
                )
            }
            else -> {
                // every non-distance type is edited as a time duration
                PickerWithTitle(
                    SelectorType.DURATION_PICKER.index,
                    minMaxValFormatters = MinMaxValFormatter.getDurationMinMaxValueFormatter(
                        getNonNullContext(),
                        (localSegment?.durationTime ?: Workout.Segment.Duration()).toDurationThreeTenTime(),
                        showOnlyDurationInHours ?: false
                    )
                )
            }
        }
        // The list holds the type selector and separator only when needSelectType is true, and
        // always ends with exactly one main item.
        adapter.submitList(baseList + listOf<WorkoutPropItem>(mainItem))
    }

}
