/*
 * Backs a workout editor list by binding four row kinds from one item stream: the workout header,
 * block headers, segment cards and add-item rows. The row's type picks both the layout and the
 * setup helper. Every user action is forwarded to the callbacks passed to the constructor. The
 * diff callbacks match rows by type and compare contents per type. The payload rule, together with
 * the payload-aware onBindViewHolder, lets the header skip rebinding when the only change is a
 * title that the title field already shows, so typing is not interrupted. Each helper clears
 * listeners on the recycled views before attaching new ones that capture the current item's block
 * and segment indexes. It fetches a Context through dynamicContext whenever it formats text.
 */
package com.lordeza.pioneer.workoutbuilder.buideradapter

import android.content.Context
import android.util.Range
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaListAdapter
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.custom_views.AccessoryRangeIndicatorView
import com.lordeza.pioneer.custom_views.AppCompatTextWithMoreButton
import com.lordeza.pioneer.custom_views.SpreadOutContainer
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError
import com.lordeza.pioneer.extensions.afterTextChanged
import com.lordeza.pioneer.extensions.autoCapitalizeWords
import com.lordeza.pioneer.extensions.dismissKeyboardClearFocusOnDoneTapped
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.PercentageMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView
import com.lordeza.pioneer.workoutbuilder.WorkoutSegmentAdapterType
import com.lordeza.pioneer.workoutbuilder.WorkoutStats

/**
 * The segment callbacks are required; the nullable ones are invoked with a safe call. For
 * duplicate, delete and race chips, whether the callback was supplied also sets the visibility of
 * their views. isInclineAvailable shows the grade controls and attaches their listeners.
 */
class WorkoutBuilderAdapter(
    var onAddDescriptionTapped: (() -> Unit)? = null,
    var onChangeTypeTapped: (() -> Unit)? = null,
    var onTitleTextChanged: ((String) -> Unit)? = null,
    var onAddItemTapped: ((Int) -> Unit)? = null,
    var onAddRemoveRepTapped: ((Int, Int) -> Unit)? = null,
    var onDuplicateBlockTapped: ((Int) -> Unit)? = null,
    var onDeleteBlockTapped: ((Int) -> Unit)? = null,
    var onChangeSegmentTypeTapped: (Int, Int, Workout.Segment) -> Unit,
    var onChangeSegmentTarget: (Int, Int, Workout.Segment) -> Unit,
    var onChangeSegmentDuration: (Int, Int, Workout.Segment) -> Unit,
    var onChangeManuallyAdvancedSplit: (Int, Int, Boolean) -> Unit,
    var onShowMoreOrLess: (Int, Int, Boolean) -> Unit,
    val dynamicContext: (() -> Context),
    val isInclineAvailable: Boolean = false,
    val onChipTapped: ((RaceChoice) -> Unit)? = null,
    var onIncrementSegmentInclineTapped: ((Int, Int, Workout.Segment) -> Unit)? = null,
    var onDecrementSegmentInclineTapped: ((Int, Int, Workout.Segment) -> Unit)? = null
) : LordezaListAdapter<WorkoutSegmentAdapterTypeable>(
    areItemsTheSame = {
        oldItem, newItem -> 
        oldItem.type == newItem.type
    },
    areContentsTheSame = { old, new ->

        when (old.type) {

            // Segment rows are equal in content only when both are WorkoutSegment and their equals
            // holds.
            WorkoutSegmentAdapterType.SEGMENT -> {
                if (old is WorkoutSegment && new is WorkoutSegment) {
                    old == new
                } else {
                    // Rows that share the SEGMENT type but are of another class are always
                    // reported as changed.
                    false
                }
            }
            // Only run type, description, title, tags, race types and stats are compared, so a
            // change to any other workout field does not rebind the header.
            WorkoutSegmentAdapterType.HEADER -> {
                if (old is Header && new is Header) {
                    new.workout.runType == old.workout.runType &&
                            new.workout.description == old.workout.description &&
                            new.workout.title == old.workout.title &&
                            new.workout.tags == old.workout.tags &&
                            new.workout.raceTypes == old.workout.raceTypes &&
                            new.workoutStats == old.workoutStats
                } else {
                    false
                }

            }
            // An add-item row counts as unchanged when its insertion index matches the new one.
            WorkoutSegmentAdapterType.ADD_ITEM -> {
                (old as? AddItem)?.index == (new as? AddItem)?.index
            }
            WorkoutSegmentAdapterType.BLOCK_HEADER -> {
                if (old is BlockHeader && new is BlockHeader) {
                    // A workout without blocks gives null on both sides.
                    val oldBlock = old.workout.blocks?.getSafe(old.blockIndex)
                    val newBlock = new.workout.blocks?.getSafe(new.blockIndex)
                    // The whole workout's segments are compared as well, because the block header
                    // draws bars for the entire workout. An edit in another block must therefore
                    // redraw this header too.
                    oldBlock == newBlock &&
                            oldBlock?.repeatCount == newBlock?.repeatCount
                            && old.blockIndex == new.blockIndex
                            && old.workoutStats == new.workoutStats
                            && oldBlock?.segments == newBlock?.segments
                            && old.workout.getSegments() == new.workout.getSegments()
                } else {
                    false
                }
            }
        }
    },
    getChangePayload = { old, new ->

        if (old.type == WorkoutSegmentAdapterType.SEGMENT && old is WorkoutSegment && new is WorkoutSegment && old.isExpanded != new.isExpanded) {
            // Toggling a segment's expanded state sends no payload, so the row gets a plain rebind
            // that redraws its expanded container and arrow.
            null
        } else {
            // When a header differs only by title, the payload is the new title string. Run type
            // and description must match, and the title must differ.
            if (old is Header && new is Header && new.workout.runType == old.workout.runType && new.workout.description == old.workout.description && new.workout.title != old.workout.title) {
                new.workout.title
            } else {
                // Any other change carries both items as the payload. A Pair never equals the
                // title text, so the header-skip check at bind time passes it on to the base bind.
                Pair(old, new)
            }
        }
    }
) {
    // The when covers every WorkoutSegmentAdapterType, so each row type has exactly one layout.
    override fun getItemViewForItem(item: WorkoutSegmentAdapterTypeable): Int {
        return when (item.type) {
            WorkoutSegmentAdapterType.SEGMENT -> R.layout.item_segment
            WorkoutSegmentAdapterType.HEADER -> R.layout.item_workout_builder_header
            WorkoutSegmentAdapterType.ADD_ITEM -> R.layout.item_add
            WorkoutSegmentAdapterType.BLOCK_HEADER -> R.layout.item_workout_block_header
        }
    }

    // The only row this payload-aware bind can skip is the header.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        val itemView = holder.itemView
        when (item.type) {
            WorkoutSegmentAdapterType.HEADER -> {
                val payload = payloads.firstOrNull()

                // Reads what the title field currently shows, which is what the user has typed.
                val itemTitle = itemView.findViewById<View>(R.id.workoutTitle)
                    .findViewById<TextInputEditText>(R.id.stringInput)?.text?.toString()
                // Example: the user types "Tempo", onTitleTextChanged updates the model, and the
                // diff delivers the payload "Tempo". That equals the field's text, so the bind
                // stops here instead of calling setText and resetting the cursor.
                if (payload == itemTitle) {
                    return
                }
            }
            else -> {}
        }
        // Every other case falls through to the base class's bind.
        super.onBindViewHolder(holder, position, payloads)
    }

    // The base class's per-item bind is left empty; all binding happens in the position-based
    // overload below.
    override fun onBindViewHolder(itemView: View, item: WorkoutSegmentAdapterTypeable) {
        // not used
    }

    // The base bind runs first, then the row is set up according to its type.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position)
        val itemView = holder.itemView
        when (item.type) {
            WorkoutSegmentAdapterType.HEADER -> {
                setupHeader(item, itemView)
            }
            WorkoutSegmentAdapterType.ADD_ITEM -> {
                // The listener is cleared before the cast, so a recycled view whose item is not an
                // AddItem is left without a stale handler.
                itemView.setOnClickListener(null)
                val castedItem = item as? AddItem ?: return
                val index = castedItem.index
                // The padding comes from the application resources, not from dynamicContext.
                val quarterPadding = App.instance.resources.getDimensionPixelSize(R.dimen.margin_quarter)
                holder.itemView.findViewById<View>(R.id.addIcon)
                    .setPadding(quarterPadding, quarterPadding, quarterPadding, quarterPadding)
                // The index is captured at bind time; after the list shifts, a fresh bind updates
                // it.
                holder.itemView.setOnClickListener {
                    onAddItemTapped?.invoke(index)
                }
            }
            WorkoutSegmentAdapterType.BLOCK_HEADER -> {
                setupBlockHeader(item, itemView)
            }
            WorkoutSegmentAdapterType.SEGMENT -> {
                setupSegmentItem(item, itemView)
            }
        }.exhaustive()
    }

    // Binds one segment card: title, duration, target, incline, the flexible switch and the expand
    // arrow. It then attaches callbacks that carry this segment's block and segment indexes.
    private fun setupSegmentItem(
        item: WorkoutSegmentAdapterTypeable,
        itemView: View
    ) {
        val castedItem = item as? WorkoutSegment ?: return
        val manuallyAdvanceSplit = itemView.findViewById<SwitchMaterial>(R.id.manuallyAdvanceSplit)
        val segmentTypePicker =
            itemView.findViewById<StretchedHorizontalTitleDescriptionView>(R.id.segmentTypePicker)
        val durationPicker =
            itemView.findViewById<StretchedHorizontalTitleDescriptionView>(R.id.durationPicker)
        val targetPicker =
            itemView.findViewById<StretchedHorizontalTitleDescriptionView>(R.id.targetPicker)
        val expandableTextView = itemView.findViewById<AppCompatTextView>(R.id.expandableTextView)
        val incrementWorkoutGrade = itemView.findViewById<AppCompatImageView>(R.id.incrementWorkoutGrade)
        val decreceWorkoutGrade = itemView.findViewById<AppCompatImageView>(R.id.decreceWorkoutGrade)

        // The old listeners are removed first so that setting isChecked further down does not fire
        // a listener left over from the row this view showed before.
        manuallyAdvanceSplit?.setOnCheckedChangeListener(null)
        segmentTypePicker?.setOnClickListener(null)
        durationPicker?.setOnClickListener(null)
        targetPicker?.setOnClickListener(null)
        expandableTextView?.setOnClickListener(null)
        incrementWorkoutGrade?.setOnClickListener(null)
        decreceWorkoutGrade?.setOnClickListener(null)
        val gradeLayout = itemView.findViewById<View>(R.id.gradeLayout)
        // Without incline support the grade row is hidden. Its buttons were already cleared above
        // and are not rewired.
        gradeLayout?.visibleIf(isInclineAvailable)

        // A segment without an intensity class is shown, and later tinted, as work.
        val title = (castedItem.segment.intensityClass ?: Workout.Segment.IntensityClass.work)
            .getDisplayNameString(dynamicContext())

        // Distance segments are formatted from metres in the segment's own distance unit. Every
        // other duration type is formatted as total seconds of time.
        val description = when (castedItem.segment.durationType) {
            Workout.Segment.DurationType.Distance -> {
                DistanceMetric(
                    castedItem.segment.distanceInMetres,
                    DistanceMetric.Unit.distanceUnitToUnit(castedItem.segment.distanceUnit),
                    null
                ).getFormattedStringWithUnit(
                    dynamicContext()
                )
            }
            else -> {
                DurationMetric(castedItem.segment.durationTime.totalSeconds())
                    .getFormattedStringWithUnit(dynamicContext())
            }
        }

        segmentTypePicker.text = title
        val expandedContainer = itemView.findViewById<View>(R.id.expandedContainer)
        expandedContainer.visibleIf(castedItem.isExpanded)

        // The arrow points down while expanded and right while collapsed. Only the end drawable is
        // set.
        expandableTextView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (castedItem.isExpanded) R.drawable.ic_baseline_arrow_down_24 else R.drawable.ic_baseline_arrow_right_24,
                0
            )
        durationPicker?.text = description
        durationPicker.title = castedItem.segment.durationType.getDisplayName(dynamicContext())
        val inclinteTitleText = itemView.findViewById<AppCompatTextView>(R.id.inclineTitleText)
        // The incline is stored in percent and passed divided by 100; 2.5 becomes 0.025. A missing
        // incline shows as zero.
        inclinteTitleText?.setText(
            PercentageMetric((castedItem.segment.incline ?: 0.0) / 100.0, 1).getFormattedStringWithUnit(App.instance))

        // Set while no check listener is attached, so this does not report a change back.
        manuallyAdvanceSplit.isChecked = castedItem.segment.flexible
        val targetString = castedItem.segment.getTargetText(context = dynamicContext()).toString()
        targetPicker.text = targetString

        // The percentage range bar is drawn only for percentage-based targets.
        val isTargetPercentageType = item.segment.intensityType == Workout.Segment.IntensityType.Percentage
        val rangeIndicatorView =
            itemView.findViewById<AccessoryRangeIndicatorView>(R.id.rangeAccessoryIndicator)
        rangeIndicatorView.showPercentageIndicator(isTargetPercentageType)

        // Reports the new flexible state together with this row's block and segment indexes.
        manuallyAdvanceSplit?.setOnCheckedChangeListener { _, isFlexible ->
            onChangeManuallyAdvancedSplit(item.blockIndex, item.segmentIndex, isFlexible)
        }

        segmentTypePicker?.pickerClickListener = {
            onChangeSegmentTypeTapped(item.blockIndex, item.segmentIndex, item.segment)
        }

        durationPicker?.pickerClickListener = {
            onChangeSegmentDuration(item.blockIndex, item.segmentIndex, item.segment)
        }

        // The increment and decrement callbacks are nullable, so taps do nothing when they are
        // absent.
        if (isInclineAvailable) {
            incrementWorkoutGrade?.setOnClickListener {
                onIncrementSegmentInclineTapped?.invoke(item.blockIndex, item.segmentIndex, item.segment)
            }
            decreceWorkoutGrade?.setOnClickListener {
                onDecrementSegmentInclineTapped?.invoke(item.blockIndex, item.segmentIndex, item.segment)
            }
        }

        targetPicker?.pickerClickListener = {
            onChangeSegmentTarget(item.blockIndex, item.segmentIndex, item.segment)
        }
        // The indicator's title and text are set for every target type. Its description and range
        // are set only for percentage targets.
        rangeIndicatorView.title = description
        rangeIndicatorView.text = title
        if (isTargetPercentageType) {
            rangeIndicatorView.description = targetString
            val value = item.segment.getTargetValue()
            val minTarget = item.segment.getMinTargetValue()
            val maxTarget = item.segment.getMaxTargetValue()
            // The indicator spans at least 60%..140%, widened to fit the target range
            val minPercentageValue = 60F
            val maxPercentageValue = 140F
            val minViewPercentage = minPercentageValue.coerceAtMost(minTarget?.toFloat() ?: value.toFloat())
            val maxViewPercentage = maxPercentageValue.coerceAtLeast(maxTarget?.toFloat() ?: value.toFloat())
            // Example: target 100, min 90, max 150. The view spans 60 to 150, a width of 90. The
            // 100% anchor sits at 40/90 ≈ 0.44 and the range covers 30/90 ≈ 0.33 to 1.0. A missing
            // min or max falls back to the single target value.
            val viewPercentageRangeWidth = maxViewPercentage - minViewPercentage
            val lineAnchorPoint = (100F - minViewPercentage) / viewPercentageRangeWidth
            val minRange = ((minTarget?.toFloat() ?: value.toFloat()) - minViewPercentage) / viewPercentageRangeWidth
            val maxRange = ((maxTarget?.toFloat() ?: value.toFloat()) - minViewPercentage) / viewPercentageRangeWidth
            rangeIndicatorView.rangeValuesPercentages = Range(minRange, maxRange)
            rangeIndicatorView.setRangeViewAnchorPercentage(lineAnchorPoint)
        }

        // The card is tinted with the intensity class colour at 0.1 alpha, so segment cards differ
        // by colour.
        itemView.findViewById<MaterialCardView>(R.id.segmentContainer)?.setCardBackgroundColor(
            ColorUtil.getColorWithAlphaFromRes(
                castedItem.segment.intensityClass?.color ?: Workout.Segment.IntensityClass.work.color,
                0.1
            )
        )
        // Passes the current expanded state; the callback receives it along with the row's
        // indexes.
        expandableTextView.setOnClickListener {
            onShowMoreOrLess.invoke(castedItem.blockIndex, castedItem.segmentIndex, castedItem.isExpanded)
        }

    }

    // Binds a block header: workout bars with other blocks dimmed, the repeat count, the block
    // stress, and the repeat, duplicate and delete controls.
    private fun setupBlockHeader(
        item: WorkoutSegmentAdapterTypeable,
        itemView: View
    ) {
        val castedItem = item as? BlockHeader ?: return
        val removeRep = itemView.findViewById<View>(R.id.removeRep)
        // Each control's old listener is cleared before it is rebound to this block.
        removeRep.setOnClickListener(null)
        val duplicate = itemView.findViewById<View>(R.id.duplicate)
        duplicate.setOnClickListener(null)
        val weekMenuItem = itemView.findViewById<View>(R.id.weekMenuItem)
        weekMenuItem.setOnClickListener(null)
        val block = castedItem.workout.blocks?.getSafe(castedItem.blockIndex)
        updateWorkoutBars(itemView, castedItem.workout, castedItem.blockIndex)
        // A block missing from the workout shows zero repeats.
        val repCount = block?.repeatCount ?: 0
        itemView.findViewById<AppCompatTextView>(R.id.repetitionTextView).text =
            dynamicContext().getString(R.string.title_repeat_count, repCount)
        itemView.findViewById<AppCompatTextView>(R.id.blockStress).text =
            StressMetric(castedItem.workoutStats?.stress).getFormattedStringWithUnit(dynamicContext())
        val addRep = itemView.findViewById<AppCompatImageView>(R.id.addRep)
        addRep.setOnClickListener(null)
        addRep.setOnClickListener {
            // The count is captured at bind time, and tapping add from 3 requests 4. Add only
            // sends while the count is below 100, and remove only while it is above 1. The count
            // requested therefore stays between 1 and 100 when it starts in that range.
            if (repCount < 100) {
                onAddRemoveRepTapped?.invoke(item.blockIndex, repCount + 1)
            }
        }
        removeRep.setOnClickListener {
            if (repCount > 1) {
                onAddRemoveRepTapped?.invoke(item.blockIndex, repCount - 1)
            }
        }
        // The duplicate and delete controls show only when their callback was supplied.
        duplicate.visibleHiddenIf(onDuplicateBlockTapped != null)
        duplicate.setOnClickListener {
            onDuplicateBlockTapped?.invoke(castedItem.blockIndex)
        }
        weekMenuItem.visibleHiddenIf(onDeleteBlockTapped != null)
        weekMenuItem.setOnClickListener {
            onDeleteBlockTapped?.invoke(castedItem.blockIndex)
        }

    }

    // Draws the whole workout in the bar view and dims every segment outside the given block.
    private fun updateWorkoutBars(
        itemView: View,
        workout: Workout?,
        blockIndex: Int
    ) {
        val workoutDrawingView = itemView.findViewById<WorkoutDrawableView>(R.id.workoutDrawableView)
        workoutDrawingView.workout = workout
        // dimmedIndexes is assigned only when the workout and its index list are present.
        workout?.getSegmentIndexesNotBelongingTo(blockIndex)?.toSet()?.let {
            workoutDrawingView.dimmedIndexes = it
        }
        workoutDrawingView.notifyDataChanged()
    }

    // Binds the header: the title field, type picker, race-type chips, summary stats and
    // description.
    private fun setupHeader(item: WorkoutSegmentAdapterTypeable, itemView: View) {
        val header = item as? Header ?: return
        val workout = header.workout
        val workoutTitleInput = itemView.findViewById<View>(R.id.workoutTitle)
        val stringInput = workoutTitleInput.findViewById<TextInputEditText>(R.id.stringInput)
        stringInput.afterTextChanged {
            // do nothing
        }
        stringInput.autoCapitalizeWords()
        stringInput.dismissKeyboardClearFocusOnDoneTapped()
        // The title callback is attached only after this setText, so loading the model's title is
        // not reported back through onTitleTextChanged.
        stringInput.setText(workout.title)
        val context = dynamicContext()
        val inputLayout = workoutTitleInput.findViewById<TextInputLayoutRightAlignedError>(R.id.inputLayout)
        inputLayout.setHint(context.getString(R.string.run_report_title))
        inputLayout.setBoxBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))
        stringInput.afterTextChanged {
            onTitleTextChanged?.invoke(it)
        }
        itemView.findViewById<AppCompatTextView>(R.id.addType).text =
            context.getString(R.string.title_add_item, context.getString(R.string.title_type))
        itemView.findViewById<View>(R.id.workoutTagsTitle).visibleIf(onChipTapped != null)
        itemView.findViewById<View>(R.id.workoutTagsToChoose).visibleIf(onChipTapped != null)
        itemView.findViewById<View>(R.id.chipsDivider).visibleIf(onChipTapped != null)
        // Chips already in the group are reused and only refreshed. They are created from
        // RaceChoice.possibleWorkoutFilters only when the group has no children.
        val chipGroup = itemView.findViewById<View>(R.id.workoutTagsToChoose).findViewById<ChipGroup>(R.id.chipGroup)
        val chips = chipGroup.children.toList() as? List<Chip>
        if (chips?.isNotEmpty() == true) {
            chips.forEach { chip ->
                val isChecked = workout.raceTypes?.contains(RaceChoice.getFromServerValue(chip.tag?.toString())) == true
                chip.isChecked = isChecked
                val chipColor = if (isChecked) {
                    R.color.colorBlue
                } else {
                    R.color.colorBackgroundTertiary
                }
                chip.setChipBackgroundColorResource(chipColor)
            }
        } else {
            RaceChoice.possibleWorkoutFilters().forEach {
                chipGroup.addView(it.getChip(context, workout.raceTypes, onChipTapped))
            }
        }
        // Summary, description and type are rebound on every full header bind.
        updateWorkoutSummary(header.workoutStats, itemView)
        updateWorkoutDescription(workout, itemView)
        updateType(workout, itemView)
    }

    // With no run type, the "add type" prompt is shown and the picker is hidden. Once a type
    // exists, the picker is shown instead. Both open the same callback.
    private fun updateType(workout: Workout, view: View) {
        val addTypeTV = view.findViewById<View>(R.id.addType)
        val typePicker = view.findViewById<StretchedHorizontalTitleDescriptionView>(R.id.typePicker)
        if (workout.runType == null) {
            addTypeTV?.visible()
            addTypeTV?.setOnClickListener {
                onChangeTypeTapped?.invoke()
            }
            // The picker's listener is dropped while it is hidden, so a recycled header cannot
            // keep a live picker.
            typePicker?.pickerClickListener = null
            typePicker?.gone()
        } else {
            addTypeTV?.gone()
            typePicker?.visible()
            typePicker?.pickerClickListener = {
                onChangeTypeTapped?.invoke()
            }
        }
        // The picker shows empty text when no type is set.
        typePicker?.text = workout.runType?.getDisplayText(dynamicContext()) ?: ""
    }

    // Fills the summary with duration, distance and stress. Null stats are passed straight to the
    // formatters.
    private fun updateWorkoutSummary(workoutStats: WorkoutStats?, view: View) {
        // Distance uses the app-wide unit setting, not a unit stored on the workout.
        val unit = MeasurementUnit.getGlobalVarUnit()
        view.findViewById<SpreadOutContainer>(R.id.workoutSummarySpreadOutContainer).updateWithItems(
            arrayListOf(
                TitleDescIconItem(
                    title = dynamicContext().getString(R.string.title_duration),
                    description = DurationMetric(workoutStats?.duration).getFormattedStringWithUnit(dynamicContext())
                ),
                TitleDescIconItem(
                    title = dynamicContext().getString(R.string.title_distance),
                    description = DistanceMetric(workoutStats?.distance, unit).getFormattedStringWithUnit(dynamicContext())
                ),
                TitleDescIconItem(
                    title = dynamicContext().getString(R.string.title_stress),
                    description = StressMetric(workoutStats?.stress).getFormattedStringWithUnit(dynamicContext())
                )
            )
        )
    }

    // An empty description shows the "add notes" prompt in blue; otherwise the text is shown in
    // the normal colour.
    private fun updateWorkoutDescription(workout: Workout, view: View) {
        val description = workout.description
        val textView = view.findViewById<AppCompatTextWithMoreButton>(R.id.descriptionText)
        if (description.isEmpty()) {
            textView.textString = dynamicContext().getString(R.string.action_add_notes)
            textView.textColorRes = R.color.colorBlue
        } else {
            textView.textColorRes = R.color.colorText
            textView.textString = description
        }
        // The more button opens the description editor whether or not a description exists.
        textView.onMoreTapped = {
            onAddDescriptionTapped?.invoke()
        }
    }
}
