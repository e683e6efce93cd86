/*
 * Edits the intensity target of one workout segment as a recycler list of selectors and pickers.
 * The list holds a type selector (Zone is left out), then either a range-or-target selector with
 * percentage pickers, or an RPE picker. Each adapter callback changes the segment inside the view
 * model's live data, then assigns the same value back so that observers are notified.
 * initializeViewItemsBeforeFillingInfo must run before updateViewWithSegment, because it assigns
 * the lateinit adapter that updateViewWithSegment submits to. When the end button is pressed,
 * fields that the chosen type does not use are reset before the base action runs.
 */
package com.lordeza.pioneer.workoutbuilder.target

import com.lordeza.pioneer.R
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.MinMaxValFormatter
import com.lordeza.pioneer.custom_views.selector.ItemSelector
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNullOrZero
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.workoutbuilder.EditInnerSegmentFragment
import com.lordeza.pioneer.workoutbuilder.duration.EmptySeparator
import com.lordeza.pioneer.workoutbuilder.duration.ItemTitleSelector
import com.lordeza.pioneer.workoutbuilder.duration.PickerWithTitle
import com.lordeza.pioneer.workoutbuilder.duration.SelectorType
import com.lordeza.pioneer.workoutbuilder.duration.WorkoutPropEditAdapter
import com.lordeza.pioneer.workoutbuilder.duration.WorkoutPropItem
import kotlin.math.max
import kotlin.math.min

class WorkoutBuilderEditTargetFragment : EditInnerSegmentFragment() {

    /**
     * Assigned only in initializeViewItemsBeforeFillingInfo; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: WorkoutPropEditAdapter

    /**
     * Normalises the segment for its final intensity type, writes it back to the live data, then
     * runs the base end action.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        val segment = localViewModel.workoutSegmentLiveData.value
        segment?.let { localSegment ->
            when (localSegment.intensityType) {
                // Zone keeps its zone value, but the percentage bounds are cleared and rpe is
                // reset to ONE.
                Workout.Segment.IntensityType.Zone -> {
                    localSegment.intensityPercent.min = null
                    localSegment.intensityPercent.max = null
                    localSegment.rpe = Workout.Segment.RpeType.ONE.rawValue
                }
                Workout.Segment.IntensityType.Percentage -> {
                    // In TARGET mode the target picker has set min and max equal to the value, so
                    // clearing them leaves only the value. A RANGE segment keeps both bounds.
                    if(localViewModel.targetSpan == TargetSpan.TARGET){
                        localSegment.intensityPercent.min = null
                        localSegment.intensityPercent.max = null
                    }
                    localSegment.rpe = Workout.Segment.RpeType.ONE.rawValue
                    localSegment.zone = 0
                    doNothing()
                }
                Workout.Segment.IntensityType.RPE -> {
                    localSegment.intensityPercent.min = null
                    localSegment.intensityPercent.max = null
                    localSegment.zone = 0
                    // An rpe of 0 counts as unset and becomes ONE's raw value; any other pick is
                    // kept.
                    if (localSegment.rpe == 0) {
                        localSegment.rpe = Workout.Segment.RpeType.ONE.rawValue
                    } else {
                        doNothing()
                    }
                }
                // With no intensity type, every intensity field is cleared and rpe falls back to
                // ONE.
                Workout.Segment.IntensityType.None -> {
                    localSegment.intensityPercent.min = null
                    localSegment.intensityPercent.max = null
                    localSegment.zone = 0
                    localSegment.rpe = Workout.Segment.RpeType.ONE.rawValue
                }
                // A segment with no intensity type at all is left as it is.
                null -> doNothing()
            }.exhaustive()
        }
        localViewModel.workoutSegmentLiveData.value = segment
        super.onEndTextButtonAction?.invoke()
    }

    override fun initializeViewItemsBeforeFillingInfo() {
        // RANGE is chosen only when both bounds are non-null. Because the end action clears them
        // for TARGET, a target segment reopens as TARGET. A range segment that still has both
        // bounds reopens as RANGE.
        localViewModel.targetSpan = if(localViewModel.workoutSegmentLiveData.value?.intensityPercent?.max != null && localViewModel.workoutSegmentLiveData.value?.intensityPercent?.min != null){
            TargetSpan.RANGE
        } else {
            TargetSpan.TARGET
        }
        // Called before any list is built, because the power descriptions later read
        // localViewModel.cp.
        localViewModel.fillCp()
        adapter = WorkoutPropEditAdapter(
            onSelectorItemSelected = { segmentedSelectorIndex, itemSelected ->
                when (SegmentedSelectors.getSegmentedSelectorByIndex(segmentedSelectorIndex)) {
                    SegmentedSelectors.TYPE -> {
                        localViewModel.workoutSegmentLiveData.value?.let { localSegment ->
                            (itemSelected.any as? Workout.Segment.IntensityType)?.let {
                                localSegment.intensityType = it
                            }
                            // Switching to Percentage seeds default bounds, but only if the
                            // segment has none yet.
                            if(localSegment.intensityType == Workout.Segment.IntensityType.Percentage){
                                initializeRangeOrTargetIfNeeded()
                            }
                        }
                        // Self-assignment with no new object, made only to push a live-data
                        // update.
                        localViewModel.workoutSegmentLiveData.value =
                            localViewModel.workoutSegmentLiveData.value
                    }
                    SegmentedSelectors.RANGE -> {
                        (itemSelected.any as? TargetSpan)?.let {
                            localViewModel.targetSpan = it
                            initializeRangeOrTargetIfNeeded()
                            localViewModel.workoutSegmentLiveData.value =
                                localViewModel.workoutSegmentLiveData.value
                        }
                    }
                    null -> doNothing()
                }
            },
            onPickerItemSelected = { pickerTypeIndex, _, selectedValue ->
                when (PickerTypes.getPickerTypeByIndex(pickerTypeIndex)) {
                    // Sets min, and raises max to at least min. Example: with max 120, picking 130
                    // gives min 130 and max 130. With max null, max becomes the pick.
                    PickerTypes.LOWER_POWER -> {
                        localViewModel.workoutSegmentLiveData.value?.let { localSegment ->
                            localSegment.intensityPercent.min = selectedValue
                            localSegment.intensityPercent.max =
                                max(selectedValue, localSegment.intensityPercent.max ?: selectedValue)
                            localSegment.intensityPercent.updateValueFromMinMax(selectedValue)
                        }
                        localViewModel.workoutSegmentLiveData.value =
                            localViewModel.workoutSegmentLiveData.value
                    }
                    // Mirrors LOWER_POWER: sets max and lowers min to at most max. Example: with
                    // min 80, picking 70 gives min 70 and max 70.
                    PickerTypes.UPPER_POWER -> {
                        localViewModel.workoutSegmentLiveData.value?.let { localSegment ->
                            localSegment.intensityPercent.max = selectedValue
                            localSegment.intensityPercent.min =
                                min(selectedValue, localSegment.intensityPercent.min ?: selectedValue)
                            localSegment.intensityPercent.updateValueFromMinMax(selectedValue)
                        }
                        localViewModel.workoutSegmentLiveData.value =
                            localViewModel.workoutSegmentLiveData.value
                    }
                    // Stores the raw RPE number from the picker as is.
                    PickerTypes.RPE -> {
                        localViewModel.workoutSegmentLiveData.value?.let { localSegment ->
                            localSegment.rpe = selectedValue
                        }
                        localViewModel.workoutSegmentLiveData.value =
                            localViewModel.workoutSegmentLiveData.value
                    }
                    // A single target collapses the range: value, min and max all take the pick,
                    // e.g. 95 gives 95/95/95.
                    PickerTypes.TARGET -> {
                        localViewModel.workoutSegmentLiveData.value?.let { localSegment ->
                            localSegment.intensityPercent.value = selectedValue
                            localSegment.intensityPercent.min = selectedValue
                            localSegment.intensityPercent.max = selectedValue
                        }
                        localViewModel.workoutSegmentLiveData.value =
                            localViewModel.workoutSegmentLiveData.value
                    }

                    // An index that maps to no picker type is ignored, and no live-data update
                    // follows.
                    null -> {}
                }.exhaustive()
            }
        )
        fragmentRecyclerBinding.recyclerView.adapter = adapter
    }

    private fun initializeRangeOrTargetIfNeeded() {
        // Defaults are applied only when both bounds are null or zero, as isNullOrZero reports, so
        // values the user already chose are never overwritten.
        if (localViewModel.workoutSegmentLiveData.value?.intensityPercent?.max.isNullOrZero() && localViewModel.workoutSegmentLiveData.value?.intensityPercent?.min.isNullOrZero()) {
            // A missing span is treated as RANGE.
            when(localViewModel.targetSpan ?: TargetSpan.RANGE){
                TargetSpan.RANGE ->{
                    initializeRange()
                }
                TargetSpan.TARGET -> {
                    initializeTarget()
                }
            }
        }
    }

    /**
     * Seeds a single target of 100 percent, with min and max equal to it so the segment reads as
     * one value.
     */
    private fun initializeTarget() {
        localViewModel.workoutSegmentLiveData.value?.let {localSegment ->
            localSegment.intensityPercent.value = 100f.roundToIntOrZero()
            localSegment.intensityPercent.min = localSegment.intensityPercent.value
            localSegment.intensityPercent.max = localSegment.intensityPercent.value
        }
    }

    /**
     * Seeds a 60–140 percent range. These match the fallbacks that updateViewWithSegment uses when
     * the bounds are null, and 140 is passed to updateValueFromMinMax.
     */
    private fun initializeRange() {
        localViewModel.workoutSegmentLiveData.value?.let { localSegment ->
            localSegment.intensityPercent?.min = 60
        }
        localViewModel.workoutSegmentLiveData.value?.let { localSegment ->
            localSegment.intensityPercent?.max = 140
        }
        localViewModel.workoutSegmentLiveData.value?.let { localSegment ->
            localSegment.intensityPercent?.updateValueFromMinMax(140)
        }
    }

    /**
     * Rebuilds the whole list from the segment in a fixed order: the type selector and a
     * separator, then the optional range selector and a separator, then the pickers for the type.
     * The list is then submitted to the adapter.
     */
    override fun updateViewWithSegment(localSegment: Workout.Segment?) {
        // A null segment or a null type is shown as Percentage.
        val type = localSegment?.intensityType ?: Workout.Segment.IntensityType.Percentage
        val intensity = localSegment?.intensityPercent

        // Zone is not offered, so a Zone segment shows no selected option and, falling into the
        // else branches below, gets no pickers.
        val segmentType = ItemTitleSelector(
            SegmentedSelectors.TYPE.index,
            getStringFromRes(R.string.title_type),
            Workout.Segment.IntensityType.entries.filter { it != Workout.Segment.IntensityType.Zone }
                .map {
                    ItemSelector(
                        text = getStringFromRes(it.displayNameStringRes),
                        isSelected = it == type,
                        any = it
                    )
                })
        val list = arrayListOf<WorkoutPropItem>(
            segmentType,
            EmptySeparator(SelectorType.EMPTY.index)
        )
        // The range-or-target selector appears only for Percentage.
        val maxValAdded = when (type) {
            Workout.Segment.IntensityType.Percentage -> {
                ItemTitleSelector(
                    SegmentedSelectors.RANGE.index,
                    getStringFromRes(R.string.title_range),
                    TargetSpan.entries.map {
                        ItemSelector(
                            text = getStringFromRes(it.titleStringRes),
                            isSelected = localViewModel.targetSpan == it,
                            any = it
                        )
                    })
            }
            else -> null
        }

        maxValAdded?.let {
            list.addAll(
                arrayListOf(
                    maxValAdded,
                    EmptySeparator(SelectorType.EMPTY.index)
                )
            )
        }

        val valsAdded = when (type) {
            Workout.Segment.IntensityType.Percentage -> {
                when (localViewModel.targetSpan) {
                    TargetSpan.RANGE -> {
                        // Missing bounds show as 60 and 140, the same values initializeRange
                        // writes.
                        val max = intensity?.max ?: 140
                        val min = intensity?.min ?: 60
                        // Each picker is limited by the other bound so that they cannot cross.
                        // Example: with min 60 and max 140, the lower picker spans 0–140 and the
                        // upper picker spans 60–500.
                        val minPicker = MinMaxValFormatter(
                            min = 0,
                            max = max,
                            selectedValue = min,
                            type = PickerTypes.LOWER_POWER,
                            formatter = { "$it %" }
                        )
                        val maxPicker = MinMaxValFormatter(
                            min = min,
                            max = 500,
                            selectedValue = intensity?.max,
                            type = PickerTypes.UPPER_POWER,
                            formatter = { "$it %" }
                        )
                        arrayListOf(
                            PickerWithTitle(
                                index = PickerTypes.LOWER_POWER.index,
                                minMaxValFormatters = arrayListOf(minPicker),
                                title = getStringFromRes(R.string.title_lower_power),
                                description = getCorrectPowerFromSelectedPercentage(minPicker)
                            ),
                            EmptySeparator(SelectorType.EMPTY.index),
                            PickerWithTitle(
                                index = PickerTypes.UPPER_POWER.index,
                                minMaxValFormatters = arrayListOf(maxPicker),
                                title = getStringFromRes(R.string.title_upper_power),
                                description = getCorrectPowerFromSelectedPercentage(maxPicker)
                            )
                        )
                    }
                    TargetSpan.TARGET -> {
                        val targetValue = intensity?.value
                        // The target picker spans 0–500 percent and starts at the stored value.
                        val valuePicker = MinMaxValFormatter(
                            min = 0,
                            max = 500,
                            selectedValue = targetValue,
                            type = PickerTypes.UPPER_POWER,
                            formatter = { "$it %" }
                        )
                        // Its description shows the power for the selected percentage.
                        arrayListOf(
                            PickerWithTitle(
                                index = PickerTypes.TARGET.index,
                                minMaxValFormatters = arrayListOf(valuePicker),
                                title = getStringFromRes(R.string.target),
                                description = getCorrectPowerFromSelectedPercentage(valuePicker)
                            )
                        )
                    }
                    // With no span chosen, no power pickers are added.
                    null -> null
                }
            }

            // The RPE picker spans ONE to TEN raw values.
            Workout.Segment.IntensityType.RPE -> {
                val minRpe = Workout.Segment.RpeType.ONE.rawValue
                val maxRpe = Workout.Segment.RpeType.TEN.rawValue
                val selectedRpe = localSegment?.rpe
                // Each entry is labelled "n: name", with an empty name when the raw value maps to
                // no RpeType.
                val rpePicker = MinMaxValFormatter(
                    min = minRpe,
                    max = maxRpe,
                    selectedValue = selectedRpe,
                    type = PickerTypes.UPPER_POWER,
                    formatter = { "$it: ${Workout.Segment.RpeType.getRpeFromRawValue(it)?.getDisplayName(context) ?: ""}" }
                )
                // The RPE row has no power description, and it is followed by a separator.
                arrayListOf(
                    PickerWithTitle(
                        index = PickerTypes.RPE.index,
                        minMaxValFormatters = arrayListOf(rpePicker),
                        title = getStringFromRes(R.string.target)
                    ),
                    EmptySeparator(SelectorType.EMPTY.index)
                )
            }

            else -> null
        }
        // For types that produced no pickers, the list ends after the selectors.
        valsAdded?.let { list.addAll(valsAdded) }
        // The adapter receives the full new list on every refresh.
        adapter.submitList(list)
    }

    // Converts the picker's selected percentage of CP into a formatted power value
    private fun getCorrectPowerFromSelectedPercentage(selectedValue: MinMaxValFormatter?): String {
        // Power is percentage times cp divided by 100; for example, 120 percent of a cp of 250
        // gives 300. It stays null when no value is selected or cp is null, and that null is
        // passed on to PowerMetric.
        val power = selectedValue?.selectedValue?.let { percentage ->
            localViewModel.cp?.let { cp -> percentage * cp / 100 }
        }?.toDouble()
        return PowerMetric(power, useAverageUnit = false).getFormattedStringWithUnit(nonNullContext)
    }
}
