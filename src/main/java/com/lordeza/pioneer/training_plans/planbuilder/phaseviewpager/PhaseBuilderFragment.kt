/*
 * Shows one phase of a training plan in the plan builder as a list of week cards, rebuilt from the
 * activity-scoped PlanBuilderViewModel whenever updateAdapter runs. At most one week in the plan
 * is expanded. getWeekStructure lays out its day rows and records the matching model objects in
 * expandedWeekItemsByIndex, so executeWorkoutMove can map drag positions back to days and
 * workouts. Menus write target phase, week, day and index fields into the view model before
 * opening a picker or editor, and launchers registered in onCreate pass the results on. Coroutines
 * run on this fragment's Job over the IO dispatcher.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import com.github.kittinunf.fuel.core.FuelError
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.databinding.FragmentPhaseBuilderBinding
import com.lordeza.pioneer.extensions.addLogToAnalyticsWhenResumed
import com.lordeza.pioneer.extensions.getSecondsToHourMinuteFormat
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.addOrCreate
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.totalMinMaxOfFloat
import com.lordeza.pioneer.extensions.toTrainingPlanDataSet
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.items.RoundButtonItem
import com.lordeza.pioneer.items.SimpleCardTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.VerticalImageDescriptionValueItem
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.MetricStats
import com.lordeza.pioneer.model.trainingplan.Exercise
import com.lordeza.pioneer.model.trainingplan.ExerciseRecommendedTiming
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.SupplementalNote
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.network.model.WorkoutInfoIrs
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.training_plans.chart.RunningStressChartItem
import com.lordeza.pioneer.training_plans.createflow.steps.CircleWorkoutDayItem
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderTrainingPlanPhase
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderViewModel
import com.lordeza.pioneer.training_plans.planbuilder.TrainingPlanWorkoutItem
import com.lordeza.pioneer.training_plans.planbuilder.WeekDetailInfo
import com.lordeza.pioneer.training_plans.planbuilder.WorkoutToAddOption
import com.lordeza.pioneer.training_plans.planbuilder.exercise.EditSupplementActivity
import com.lordeza.pioneer.training_plans.planbuilder.exercise.ExerciseItem
import com.lordeza.pioneer.training_plans.planbuilder.items.TrainingPlanExpandableWeekItem
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.copyweeksheet.CopyWeekToBottomSheet
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.movetosheets.MoveSupplementToPhaseWeekDayBottomSheet
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.movetosheets.MoveWorkoutToPhaseWeekDayBottomSheet
import com.lordeza.pioneer.training_plans.planbuilder.weekedit.TrainingPlanWorkoutEditor
import com.lordeza.pioneer.training_plans.planbuilder.weekedit.WorkoutLibraryActivityPicker
import com.lordeza.pioneer.training_plans.workoutpicker.WorkoutLibraryFilterPickerActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.workout_lib.select_collection.SelectCollectionActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle

/**
 * Acts as its own CoroutineScope, so the bare launch calls below run on job plus Dispatchers.IO.
 * onDestroy cancels the job, which ends any coroutine still running, including delayed toasts and
 * scrolls.
 */
class PhaseBuilderFragment : Fragment(), CoroutineScope {
    lateinit var registerCreateWorkoutForCollectionResult: ActivityResultLauncher<Intent>
    lateinit var workoutBuilderViewModel: WorkoutBuilderViewModel
    lateinit var registration: ActivityResultLauncher<Intent>
    lateinit var registrationToChangeOrCreateSupplement: ActivityResultLauncher<Intent>
    private lateinit var fragmentPhaseBuilderBinding: FragmentPhaseBuilderBinding
    lateinit var viewModel: PlanBuilderViewModel
    private lateinit var job: Job
    /**
     * Any code that touches views from inside launch must switch to Dispatchers.Main first, as
     * createWorkoutInCollection does. job is assigned in onCreate, so no launch may happen before
     * onCreate has run.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    /**
     * Holds the week cards for this phase. In edit mode it also holds a trailing add-week button.
     * submitList replaces the whole list on every rebuild.
     */
    val adapter = DefaultAdapter()
    /**
     * Called with two row positions of the expanded week when a drag ends. getWeekByWeekItems
     * reassigns it each time it builds the expanded week, so it always targets the week built most
     * recently. It stays as it was when no week of this phase is expanded.
     */
    var onItemFinishedDragging : ((fromDayIndex: Int, toDayIndex: Int) -> Unit)?= null

    /**
     * The touch callback, touch helper and day adapter are created once per view. They are handed
     * only to the expanded week's card, so only one week at a time accepts drags.
     */
    lateinit var callback: DayEditableSimpleItemTouchHelperCallback
    lateinit var mItemTouchHelper: ItemTouchHelper
    lateinit var weekDaysAdapter: DayEditableAdapter
    /**
     * Both values are read from the arguments in onViewCreated and used by every list rebuild and
     * menu in this fragment.
     */
    var phaseIndex = 0
    var isEditMode = false

    /**
     * Holds the choice in the move dialog. It is reset to null after each drag, set to the first
     * offered option when the dialog opens, and read by the OK button.
     */
    var selectedEditOption : EditEventOption?= null

    val TAG = this::class.java.simpleName

    /**
     * All three launchers must be registered here, during creation, because the activity-result
     * API rejects registration once the fragment has started. The job is also created here, before
     * anything can call launch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        registerCreateWorkoutForCollectionResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK with a KEY_COLLECTION_ID extra saves the workout. Without the
                // extra, nothing is saved and viewModel.workoutToSaveToLibrary stays set.
                result.data?.getStringExtra("KEY_COLLECTION_ID")?.let {
                    createWorkoutInCollection(it)
                }
            }
        }

        // Used by the exercise and note editors. A successful result is handled in a coroutine on
        // the IO dispatcher, using the supplement target fields stored in the view model before
        // launch.
        registrationToChangeOrCreateSupplement = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                launch {
                    handleSupplementResult(result)
                }
            }
        }

        // Used by the workout pickers from showAddWorkoutOptions. handleWorkoutResult reads the
        // workout target fields that were written into the view model just before the picker
        // opened.
        registration = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                launch {
                    handleWorkoutResult(result)
                }
            }
        }


    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in a field because onViewCreated and updateAdapter reach the
        // recycler view through it.
        fragmentPhaseBuilderBinding = FragmentPhaseBuilderBinding.inflate(inflater)
        return fragmentPhaseBuilderBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The plan builder view model is scoped to the activity, so every phase page and sheet
        // shares the same trainingPlans and the same expanded week. The workout builder view model
        // is scoped to this fragment and used only to save a workout into a collection.
        viewModel = ViewModelProvider(requireActivity()).get(PlanBuilderViewModel::class.java)
        workoutBuilderViewModel = ViewModelProvider(this).get(WorkoutBuilderViewModel::class.java)

        // The lambda reads onItemFinishedDragging when a drag ends, not when the adapter is built.
        // Reassigning the field in later rebuilds therefore takes effect without recreating the
        // adapter.
        weekDaysAdapter = DayEditableAdapter( { fromDay, toDay ->
            onItemFinishedDragging?.invoke(fromDay, toDay)

        })
        // The same adapter is passed for both constructor parameters of the callback.
        callback = DayEditableSimpleItemTouchHelperCallback(weekDaysAdapter, weekDaysAdapter)
        mItemTouchHelper = ItemTouchHelper(callback)

        // A drag handle in a day row starts the drag through the shared ItemTouchHelper.
        weekDaysAdapter.mDragStartListener = { viewHolder ->
            mItemTouchHelper.startDrag(viewHolder)
        }

        // Bundle.getInt returns 0 when the key is missing, so the let always runs whenever
        // arguments exist. A missing key means phase 0. Likewise, a missing IS_EDIT_MODE key means
        // read-only mode.
        arguments?.getInt(PHASE_INDEX)?.let {
            phaseIndex = it
        }
        arguments?.getBoolean(IS_EDIT_MODE)?.let {
            isEditMode = it
        }

        fragmentPhaseBuilderBinding.phaseRecyclerView.isNestedScrollingEnabled = true
        fragmentPhaseBuilderBinding.phaseRecyclerView.adapter = adapter

        // The first build happens directly here, not through the observer.
        updateAdapter()

        // Posting false clears a true value left over from an earlier change, so a true that
        // arrives after this marks a new change. Every later true rebuilds the list while the view
        // is alive.
        viewModel.updateData.postValue(false)
        viewModel.updateData.observe(viewLifecycleOwner) {
            if (it) {
                updateAdapter()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Analytics logging runs on the IO dispatcher and is cancelled with the job if the
        // fragment is destroyed first.
        launch {
            this@PhaseBuilderFragment.addLogToAnalyticsWhenResumed()
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops coroutines that would otherwise touch a fragment
        // that is going away.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Rebuilds the whole list. As side effects it refills expandedWeekItemsByIndex and reassigns
     * onItemFinishedDragging, so it must run after every model change before another drag is
     * handled.
     */
    private fun updateAdapter() {
        logd(this, "Is Expanded: Phase: total = ${viewModel.trainingPlans.size}")
        val weeks = getWeekByWeekItems(viewModel.trainingPlans)
        adapter.submitList(weeks)
    }

    /**
     * expandedWeekIndex is a pair of phase index and week index for the whole plan, so a week is
     * expanded only when both parts match this page. Week numbers shown on the cards continue
     * across phases: with phases of 4 and 3 weeks, phase 1 week 0 is labelled 0 + 1 + 4 = 5.
     */
    private fun getWeekByWeekItems(phases: List<PlanBuilderTrainingPlanPhase>) : List<DefaultAdapterItem> {
        val expandedWeek = viewModel.expandedWeekIndex
        logd(this, "Is Expanded: Phase: CURRENT: ${viewModel.expandedWeekIndex}")



        val phaseIndex = this.phaseIndex
        // Cleared before every build. Only getWeekStructure refills it, and only for the expanded
        // week, so it ends up empty when no week of this phase is expanded.
        expandedWeekItemsByIndex.clear()
        val previousPhaseWeekCount =  phases.take(phaseIndex).sumOf {
            it.trainingPlanWeeks.count()
        }

        // When getSafe yields no phase for phaseIndex, the page shows no week cards, and in edit
        // mode only the add-week button.
        val weeksItems: List<DefaultAdapterItem> = phases.getSafe(phaseIndex)?.trainingPlanWeeks?.mapIndexed {
                weekIndex, it ->
            val isExpanded =
                expandedWeek != null && expandedWeek.first == phaseIndex && expandedWeek.second == weekIndex
            // Day rows are built only for the expanded week. Collapsed weeks show just the bar
            // chart, circles and metrics.
            val weeksStructures = if (isExpanded) {
                getWeekStructure(phaseIndex, weekIndex, isExpanded)
            } else {
                emptyList()
            }
            // A week whose bar data comes back null is skipped, and filterNotNull below drops it
            // from the list.
            val weekBarsData =
                getWeekBarData(phaseIndex, weekIndex)
                    ?: return@mapIndexed null

            val itemInFormats = getWeekMetricItems(it.dailyWorkouts)
            val miniChartWeekItems = getWeekCircleItems(it.dailyWorkouts)

            if (isExpanded) {
                // Ties drag handling to this phase and week, so drops in the expanded card move
                // workouts within this week only.
                onItemFinishedDragging = getOnFinishedDragging(phaseIndex, weekIndex)
            }

            // The week menu exists only in edit mode. In read-only mode the card gets null and has
            // no menu action.
            val expandedListener : (() -> Unit)?= if (isEditMode) {
                {
                    DefaultBottomSheetFragment().apply {
                        // One option is shown per PhaseWeekMenuOption entry. Each carries its own
                        // title and text color, and the enum value travels in itemObject.
                        val items = PhaseWeekMenuOption.values().map {
                           LordezaBottomSheetOptionsAdapterItem(
                               this@PhaseBuilderFragment.getStringFromRes(it.titleStringRes),
                               itemObject = it,
                               textColorRes = it.colorRes)
                        }
                        this.items = items
                        setOnOptionClickListener {
                            val phaseWeekMenuOption = it.itemObject as PhaseWeekMenuOption
                            when(phaseWeekMenuOption) {
                                PhaseWeekMenuOption.DELETE -> {
                                    showDeleteWeekPrompt(phaseIndex = phaseIndex, weekIndex = weekIndex)
                                }

                                PhaseWeekMenuOption.CREATE_COPY_TO -> {
                                    // A copy adds one week, so the plan's week limit is checked
                                    // before the copy sheet opens.
                                    if (viewModel.canAddMoreWeeks(1)) {
                                        CopyWeekToBottomSheet().apply {
                                            // The copy sheet receives the source week's raw phase
                                            // and week index under these keys, not the displayed
                                            // week number.
                                            this.arguments = bundleOf(
                                                "INITIAL_PHASE" to phaseIndex,
                                                "INITIAL_WEEK" to weekIndex

                                                )

                                        }.show(this@PhaseBuilderFragment.parentFragmentManager, "CopyWeekToBottomSheet")
                                    } else {
                                        showMaxAmountOfWeeksReachedDialog()
                                    }
                                }
                            }

                        }
                        show(this@PhaseBuilderFragment.parentFragmentManager, "RepeatManager")
                    }
                }
            } else {
                null
            }
            // weekIndex here is the displayed, plan-wide number, while phaseIndex and the day and
            // workout indices inside the rows stay raw.
            TrainingPlanExpandableWeekItem(
                phaseIndex = phaseIndex,
                weekIndex = weekIndex + 1 + previousPhaseWeekCount,
                trainingPlanWeeksBarData = weekBarsData.weekBars,
                dayItems = weeksStructures,
                isExpanded = isExpanded,
                circleWorkoutDayItems = miniChartWeekItems,
                weekMetrics = itemInFormats,
                isEditable = isEditMode,
                onWeekMenuItemTapped = expandedListener,
                onExpandedClicked = {
                    toggleExpandedWeekIndex(expandedWeek, phaseIndex, weekIndex)
                },
                weekDaysAdapter = if (isExpanded) weekDaysAdapter else null,
                mItemTouchHelper = if (isExpanded) {mItemTouchHelper}else {null}
            )
        }?.filterNotNull() ?: emptyList()

        if (isEditMode) {
            // Shown only in edit mode, after the week cards. It adds a week to this phase after
            // the same week-limit check used by the copy option.
            return weeksItems + RoundButtonItem(
                0,
                getStringFromRes(R.string.duplicate_week),
                null,
                R.dimen.margin_normal,
                rightDrawableRes = R.drawable.ic_add,
                onButtonClicked = {
                    checkIfCanAddMoreWeeks(1) {
                        viewModel.addWeekToPhase(phaseIndex)
                        // Scrolling runs in this fragment's scope, so it stops if the fragment is
                        // destroyed first.
                        this@PhaseBuilderFragment.launch {
                            scrollExpandedItemIntoViewAfterDelay()
                        }
                    }

                }
            )
        }
        return weeksItems
    }

    /**
     * The delete action sits on the negative button and cancel on the neutral one. Cancel only
     * dismisses the dialog, and deletion runs in a coroutine on this fragment's scope.
     */
    private fun showDeleteWeekPrompt(phaseIndex: Int, weekIndex: Int) {
        AlertDialog.Builder(this.getNonNullContext())
            .setTitle("${getStringFromRes(R.string.delete_week)}?")
            .setNegativeButton(R.string.action_delete) { _, _ ->
                this@PhaseBuilderFragment.launch {
                    deleteWeekFromPrompt(phaseIndex, weekIndex)
                }
            }

            .setNeutralButton(R.string.action_cancel) { dialog, _ ->

            }
            .show()
    }

    /**
     * Returns the drag-end handler for one expanded week. It applies the move to that week, works
     * out whether the same move can be repeated across the phase or the whole plan, and offers
     * those choices in a dialog with OK and Undo.
     */
    private fun getOnFinishedDragging(index: Int, weekIndex: Int): (Int, Int) -> Unit {
        return fun(fromDayIndex: Int, toDayIndex: Int) {
            // A drop on the starting position changes nothing and does not rebuild the list.
            if (fromDayIndex != toDayIndex) {
                val executedWorkoutMove =
                    executeWorkoutMove(
                        toDayOfWeekIndex = toDayIndex,
                        fromDay = fromDayIndex,
                        index = index,
                        weekIndex = weekIndex
                    )
                selectedEditOption = null

                // When the source and target day recorded by the move are equal, there is nothing
                // to repeat elsewhere, and rebuilding the list puts the rows back in model order.
                if (executedWorkoutMove.toDayOfWeekIndex == executedWorkoutMove.fromDayOfWeekIndex) {
                    updateAdapter()
                } else {
                    //check if this workout is shared through out all other weeks of phase

                    val phaseWeeks = viewModel.trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks

                    // Returns false when the phase has one week or none. For example, in a phase
                    // of three weeks where week 1's workout moved off day 1, weeks 0 and 2 must
                    // each hold exactly one workout of that type on day 1. singleOrNull yields
                    // null when there are none or several, which fails the check.
                    val commonWorkoutPresentInAllMatchingWorkouts =
                        phaseWeeks.let {
                            if (it == null || it.isEmpty() || it.size <= 1) {
                                return@let false
                            }
                            return@let it.mapIndexed { index, trainingPlanWeek ->
                                // Every week other than the current one needs exactly one workout of the moved type on the source day
                                (index == weekIndex || trainingPlanWeek.dailyWorkouts.getSafe(executedWorkoutMove.fromDayOfWeekIndex)
                                    ?.singleOrNull {
                                        it.workout.trainingPlanActivityType == executedWorkoutMove.workoutType
                                    } != null)
                            }.all { it }
                        }


                    // The plan-wide check is skipped when the phase check was made and failed
                    val commonWorkoutPresentInAllTpMatchingWorkouts =
                        (phaseWeeks == null || phaseWeeks.size <= 1 || commonWorkoutPresentInAllMatchingWorkouts) &&
                            viewModel.trainingPlans.size > 1 &&
                            viewModel.trainingPlans.map {
                                it.trainingPlanWeeks
                            }.mapIndexed { indPhase, trainingPlanWeekList ->
                                // Every week other than the dragged one needs exactly one workout of the moved type on the source day
                                trainingPlanWeekList.mapIndexed { index, trainingPlanWeek ->
                                    (indPhase == phaseIndex && index == weekIndex) || (trainingPlanWeek.dailyWorkouts.getSafe(
                                        executedWorkoutMove.fromDayOfWeekIndex
                                    )?.singleOrNull {
                                        it.workout.trainingPlanActivityType == executedWorkoutMove.workoutType
                                    } != null)
                                }.all { a -> a }
                            }.all { it }

                    // ONLY_THIS_WORKOUT is offered whenever a wider option is, and always comes
                    // first, so the preselected choice never spreads the move.
                    val editEventOptions = mutableListOf<EditEventOption>().apply {
                        if (commonWorkoutPresentInAllMatchingWorkouts || commonWorkoutPresentInAllTpMatchingWorkouts) {
                            add(EditEventOption.ONLY_THIS_WORKOUT)
                            if (commonWorkoutPresentInAllMatchingWorkouts) {
                                add(EditEventOption.ALL_X_WORKOUTS_IN_THIS_PHASE)
                            }
                            if (commonWorkoutPresentInAllTpMatchingWorkouts) {
                                add(EditEventOption.ALL_X_WORKOUTS_IN_ALL_TP)

                            }
                        }

                    }

                    // The list is rebuilt before the dialog opens, so it already shows the applied
                    // move. The rebuilt expandedWeekItemsByIndex is what Undo works against.
                    updateAdapter()

                    // With no wider option, no dialog opens and the single move stands.
                    if (editEventOptions.isNotEmpty()) {
                        selectedEditOption = editEventOptions.first()

                        // Day indices are zero-based from Monday, so index 0 is DayOfWeek.of(1),
                        // Monday. DayOfWeek.of throws for values outside 1 to 7, so both recorded
                        // days must lie in 0 to 6.
                        val toDayString = DayOfWeek.of(executedWorkoutMove.toDayOfWeekIndex + 1)
                            .getDisplayName(TextStyle.FULL, Locale.getDefault())
                        val fromDayString =
                            DayOfWeek.of(executedWorkoutMove.fromDayOfWeekIndex + 1).getDisplayName(
                                TextStyle.FULL, Locale.getDefault()
                            )
                        val workoutTypeDisplayText =
                            executedWorkoutMove.workoutType.getDisplayText(this@PhaseBuilderFragment.getNonNullContext())


                        AlertDialog.Builder(this@PhaseBuilderFragment.requireContext())
                            .setTitle(
                                this@PhaseBuilderFragment.getNonNullContext()
                                    .getString(
                                        R.string.move_workout_to_x,
                                        fromDayString,
                                        workoutTypeDisplayText.toString(),
                                        toDayString
                                    )
                            )
                            .setSingleChoiceItems(
                                editEventOptions.map {
                                    // Each option's label uses the localized day names and the
                                    // moved workout's type.
                                    it.getDisplayTitle(
                                        this@PhaseBuilderFragment.getNonNullContext(),
                                        fromDayString,
                                        toDayString,
                                        executedWorkoutMove.workoutType
                                    )
                                }.toTypedArray(),
                                0
                            ) { dialog, which ->
                                editEventOptions.getSafe(which)?.let {
                                    // Only records the tapped choice. Nothing is applied until OK
                                    // is pressed.
                                    selectedEditOption = it
                                }

                            }
                            .setPositiveButton(R.string.action_ok) { dialog, which ->
                                when (selectedEditOption) {
                                    // The dragged week already holds the moved workout, so only
                                    // the other weeks are changed, and then the list is rebuilt.
                                    EditEventOption.ALL_X_WORKOUTS_IN_THIS_PHASE -> {
                                        moveThroughPhase(weekIndex, executedWorkoutMove)
                                        updateAdapter()

                                    }

                                    EditEventOption.ALL_X_WORKOUTS_IN_ALL_TP -> {
                                        moveThroughoutAllTp(weekIndex, executedWorkoutMove)
                                        updateAdapter()
                                    }

                                    // The move is already applied in the dragged week, so no
                                    // further change is needed.
                                    EditEventOption.ONLY_THIS_WORKOUT, null -> {
                                        doNothing()
                                    }

                                }
                            }
                            .setNegativeButton(R.string.title_undo) { dialog, which ->
                                // This may seem confusing by the positions it is within the
                                // recycler view but remember it's changed within the
                                // view model so the view model will have the opposite position
                                // positions
                                executeWorkoutMove(
                                    toDayOfWeekIndex = fromDayIndex,
                                    fromDay = toDayIndex,
                                    index = index,
                                    weekIndex = weekIndex
                                )
                                // Shows the restored order and rebuilds expandedWeekItemsByIndex
                                // for the next drag.
                                updateAdapter()
                            }
                            .setCancelable(false)
                            .show()

                    }
                }
            }

        }
    }

    /**
     * In every other week of this phase, takes the first workout of the moved type from the source day and
     * appends it to the target day. The mapIndexed result is unused; the lists are changed in
     * place.
     */
    private fun moveThroughPhase(
        weekIndex: Int,
        executedWorkoutMove: WorkoutMove
    ) {
        // Uses this page's phaseIndex field. The drag handler that calls this is built with the
        // same value.
        viewModel.trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks?.mapIndexed { i, trainingPlanWeek ->
            if (i != weekIndex) {
                val dailyWorkouts = trainingPlanWeek.dailyWorkouts
                // Removes the workout of the moved type. This option is only offered when every other
                // week has a matching workout on that day.
                dailyWorkouts.getSafe(executedWorkoutMove.fromDayOfWeekIndex)?.let { day ->
                    day.indexOfFirst { it.workout.trainingPlanActivityType == executedWorkoutMove.workoutType }
                        .takeIf { it >= 0 }?.let { day.removeAt(it) }
                }
                    ?.let {
                        // The moved workout's date is recalculated for the target day within week
                        // i of this phase, not copied from the dragged week.
                        it.info.day =
                            viewModel.getDayFrom(executedWorkoutMove.toDayOfWeekIndex, i, phaseIndex)
                        // Unlike the single move, which inserts at the top of the day or after a
                        // chosen workout, this appends to the end of the target day.
                        dailyWorkouts.getSafe(executedWorkoutMove.toDayOfWeekIndex)?.add(it)
                    }
            }
        }
    }
    /**
     * Same move across the whole plan. Only the exact dragged week (same phase and week index) is
     * skipped, and source days without a workout of the moved type are left alone.
     */
    private fun moveThroughoutAllTp(
        weekIndex: Int,
        executedWorkoutMove: WorkoutMove
    ) {
        // Goes over every phase and week of the plan in place, using each week's own phase and
        // week index for the new date.
        viewModel.trainingPlans.mapIndexed { indPhase, phase ->
            phase.trainingPlanWeeks.mapIndexed { index, trainingPlanWeek ->
                if (!(index == weekIndex) || !(indPhase == phaseIndex)) {
                    val dailyWorkouts = trainingPlanWeek.dailyWorkouts
                    // Only the first workout of the moved type on the source day is moved, even
                    // when several match.
                    dailyWorkouts.getSafe(executedWorkoutMove.fromDayOfWeekIndex)?.let {
                        val matchIndex = it.indexOfFirst { w -> w.workout.trainingPlanActivityType == executedWorkoutMove.workoutType }
                        if (matchIndex >= 0) {
                            val removed = it.removeAt(matchIndex)
                            removed.info.day =
                                viewModel.getDayFrom(executedWorkoutMove.toDayOfWeekIndex, index, indPhase)
                            dailyWorkouts.getSafe(executedWorkoutMove.toDayOfWeekIndex)?.add(removed)
                        }
                    }
                }
            }
        }
    }

    /**
     * fromDay and toDayOfWeekIndex are row positions in the expanded week's row list, not days.
     * The method maps them through expandedWeekItemsByIndex to the dragged workout and the row it
     * was dropped on. It moves that workout in the model and reports the source and target day as
     * indices from Monday.
     */
    private fun executeWorkoutMove(
        toDayOfWeekIndex: Int,
        fromDay: Int,
        index: Int,
        weekIndex: Int
    ): WorkoutMove {
        // Position 0 is Monday's header row, so a drop above it is treated as a drop at position
        // 1, directly under Monday's header.
        var selectedToDayIndex = if (toDayOfWeekIndex == 0) 1 else toDayOfWeekIndex

        val week =
            viewModel.trainingPlans.getSafe(index)?.trainingPlanWeeks?.getSafe(weekIndex)
        val expandedItems = expandedWeekItemsByIndex

        val executedWorkoutMove = WorkoutMove()

        // A position outside the recorded rows returns a move with no days filled in.
        val fromItem = expandedItems.getSafe(fromDay) ?: return executedWorkoutMove
        // Only workout rows can move. Dragging a header, rest-day or exercise row leaves workout
        // null, so the loop below changes nothing.
        val workout = fromItem as? WorkoutInfoIrs
        var removedItem: WorkoutInfoIrs? = null
        var toItem: Any? = null
        // The loop scans each day of the week and removes the workout from whichever day holds it
        // by equality. That day's index becomes the source day.
        for ((dayIndex, workouts) in week?.dailyWorkouts.orEmpty().withIndex()) {
            if (workout != null && workouts.remove(workout)) {
                removedItem = workout
                // The Int is boxed, so this removes a matching element rather than the item at fromDay
                expandedItems.remove(fromDay)
                // For a drop at or above the starting row the target position drops by one. For
                // example, from 5 to 2 looks up row 1, while from 1 to 4 looks up row 4.
                if (fromDay >= selectedToDayIndex) {
                    selectedToDayIndex -= 1
                }
                toItem = expandedItems.getSafe(selectedToDayIndex)
                // A rest-day row always follows its day's header, so a drop that resolves to a
                // rest day falls back to the header above it.
                if (toItem == this@PhaseBuilderFragment.getStringFromRes(R.string.rest_day)) {
                    toItem = expandedItems.getSafe(selectedToDayIndex - 1)
                }
                executedWorkoutMove.fromDayOfWeekIndex = dayIndex
                executedWorkoutMove.workoutType = workout.workout.trainingPlanActivityType
                break
            }
        }
        // Walks upward past exercise rows and the moved workout itself until another row is found,
        // which becomes the target.
        if (toItem is ExerciseItem) {
            // Add to top of exercises
            var itemIndex = expandedItems.indexOf(toItem) - 1
            while (itemIndex > -1) {
                val pickedItem = expandedItems.getSafe(itemIndex)
                if (pickedItem is ExerciseItem || pickedItem == removedItem) {
                    itemIndex -= 1
                } else {
                    itemIndex = -1
                    toItem = pickedItem
                }
            }
        }

        val movedItem = removedItem
        val targetItem = toItem
        if (movedItem != null) {
            // The header's DayOfWeek ordinal is the day index, with Monday as 0. The workout goes
            // to the top of that day, with its date recalculated for this week.
            if (targetItem is DayOfWeek) {
                val dayIndex = targetItem.ordinal
                selectedToDayIndex = dayIndex
                movedItem.info.day = viewModel.getDayFrom(dayIndex, weekIndex, index)
                viewModel.trainingPlans.getSafe(index)?.trainingPlanWeeks?.getSafe(weekIndex)?.dailyWorkouts?.getSafe(dayIndex)?.add(0, movedItem)
                executedWorkoutMove.toDayOfWeekIndex = selectedToDayIndex
                doNothing()
                return executedWorkoutMove
            } else if (targetItem is WorkoutInfoIrs &&
                week != null
            ) {
                for ((dayIndex, workouts) in week.dailyWorkouts.withIndex()) {
                    if (workouts.contains(targetItem)) {
                        val dayWorkouts = viewModel.trainingPlans
                            .getSafe(index)?.trainingPlanWeeks?.getSafe(weekIndex)?.dailyWorkouts
                            ?.getSafe(dayIndex)
                        if (dayWorkouts != null) {
                            val indexOfWorkoutClicked = dayWorkouts.indexOf(targetItem)
                            movedItem.info.day = targetItem.info.day
                            // contains was true for this day, so the index is normally in range.
                            // The append branch only covers a miss.
                            if (indexOfWorkoutClicked >= 0 && indexOfWorkoutClicked < dayWorkouts.size) {
                                dayWorkouts.add(indexOfWorkoutClicked + 1, movedItem)
                            } else {
                                dayWorkouts.add(movedItem)
                            }
                            executedWorkoutMove.toDayOfWeekIndex = dayIndex
                        }
                        return executedWorkoutMove
                    }
                }
            }
        }
        return executedWorkoutMove
    }

    /**
     * Runs the action only if the view model allows adding this many weeks. Otherwise the limit
     * dialog is shown.
     */
    private fun checkIfCanAddMoreWeeks(weeksToAdd: Int = 1, doIfSuccess: () -> Unit) {
        if (viewModel.canAddMoreWeeks(weeksToAdd)) {
            doIfSuccess()
        } else {
            showMaxAmountOfWeeksReachedDialog()
        }
    }

    /**
     * The message fills in TrainingPlan.MAX_WEEKS, so the dialog always states the plan's fixed
     * limit.
     */
    private fun showMaxAmountOfWeeksReachedDialog() {
        requireContext().let { context ->
            AlertDialog.Builder(context)
                .setTitle(R.string.title_max_amount_of_weeks_reached)
                .setMessage(
                    getStringFromRes(
                        R.string.description_maximum_amount_of_weeks_allowed,
                        TrainingPlan.MAX_WEEKS
                    )
                )
                .setPositiveButton(R.string.action_ok) { dialog, _ -> }
                .show()
        }
    }

    /**
     * Builds each day's rows in a fixed order: header, then either a rest-day card or untimed
     * exercises and notes, pre-run exercises, workouts and post-run exercises. For an expanded
     * week it records a parallel object for each row in expandedWeekItemsByIndex, in the same
     * order, which is what lets executeWorkoutMove map drag positions back.
     */
    private fun getWeekStructure(
        phaseIndex: Int, weekIndex: Int, isExpanded: Boolean
    ): List<DefaultAdapterItem> {
        val unit = MeasurementUnit.globalVarUnit
        return viewModel.trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks?.getSafe(
            weekIndex
        )?.run {
            // supplementalInfos is read by the same day index. A day beyond its length counts as
            // having no exercises or notes.
            dailyWorkouts.mapIndexed { dayIndex, it ->
                val supplemental = supplementalInfos.getSafe(dayIndex) ?: emptyList()
                val dayOfWeekOfWorkout = DayOfWeek.of(dayIndex + 1)
                val day =
                    dayOfWeekOfWorkout.getDisplayName(TextStyle.FULL, Locale.getDefault())

                val addItemIcon =
                    if (isEditMode) DrawUtil.getDrawable(R.drawable.ic_baseline_add) else null
                // In edit mode the header's add button opens the add menu for this day without a
                // workoutIndex, so whatever is picked is added rather than swapped in.
                val addButtonListener: (() -> Unit)? = if (isEditMode) {{
                    showAddWorkoutOptions(phaseIndex, weekIndex, dayIndex)
                }} else {
                    null
                }
                // The id reads "phase-week-day", for example "1-3-4".
                val title = SimpleTitleDescriptionIcon(
                    day,
                    null,
                    addItemIcon,
                    null,
                    addButtonListener,
                    0,
                    0,
                    id = "${phaseIndex}-${weekIndex}-${dayIndex}"
                )
                if (isExpanded) {
                    // Header rows are recorded as DayOfWeek values. executeWorkoutMove uses their
                    // ordinal as the target day.
                    expandedWeekItemsByIndex.add(dayOfWeekOfWorkout)
                }

                arrayListOf<DefaultAdapterItem>(
                    title
                ).apply {
                    // A rest-day card appears only when the day has neither workouts nor exercises
                    // and notes.
                    if (it.isEmpty() && supplemental.isEmpty()) {
                        val restDayText = getStringFromRes(R.string.rest_day)
                        add(
                            SimpleCardTextItem(
                                text = DrawUtil.colorText(
                                    SpannableString(restDayText),
                                    restDayText,
                                    color = ColorUtil.getColor(R.color.colorTextSecondary)
                                ),
                                backgroundColorRes = R.color.colorBackgroundTertiary
                            )
                        )
                        if (isExpanded) {
                            // The rest-day row is recorded as the resource text itself.
                            // executeWorkoutMove compares against the same resource string to
                            // detect it.
                            expandedWeekItemsByIndex.add(restDayText)
                        }
                    } else {

                        val exerciseItems = getExerciseItems(
                            supplemental, dayIndex, phaseIndex, weekIndex
                        )
                        // The null group holds notes, which have no exercise, and exercises
                        // without a recommended timing. sortedBy puts null types first, so notes
                        // come before typed exercises.
                        val exerciseWithoutSetTiming =
                            (exerciseItems[null] ?: emptyList()).sortedBy { it.supplement.exercise?.type }
                        addAll(exerciseWithoutSetTiming)
                        if (isExpanded) {
                            expandedWeekItemsByIndex.addAll(exerciseWithoutSetTiming)
                        }
                        addAll(exerciseItems[ExerciseRecommendedTiming.PRE_RUN] ?: emptyList())
                        if (isExpanded) {
                            expandedWeekItemsByIndex.addAll(exerciseItems[ExerciseRecommendedTiming.PRE_RUN] ?: emptyList())
                        }


                        // Each row gets a deepCopy of the workout, while expandedWeekItemsByIndex
                        // records the original w. The original is what executeWorkoutMove looks up
                        // in the model lists by equality.
                        addAll(
                            it.mapIndexed { index, w ->
                                w.workout.deepCopy().let {
                                    TrainingPlanWorkoutItem(
                                        workout = it,
                                        stress = w.info.stress,
                                        duration = w.info.duration?.toDouble(),
                                        distance = w.info.distance,
                                        unit = unit,
                                        context = this@PhaseBuilderFragment.getNonNullContext(),
                                        rowOnClick = {
                                            TrainingPlanWorkoutEditor.getTrainingPlanWeekEditorFragment(
                                                phase = phaseIndex,
                                                week = weekIndex,
                                                day = dayIndex,
                                                workoutInDayIndex = index,
                                                isRealTimeEditor = isEditMode.not()
                                            ).also { editor ->
                                                (this@PhaseBuilderFragment.activity as? LordezaActivity)?.let {
                                                    (it.initialFragment as? LordezaFragment)?.navigateToFragment(
                                                        editor
                                                    )
                                                }
                                            }
                                        },
                                        onMenuClicked = if (isEditMode) {
                                            {
                                                showTappingWorkoutMenuItemOptions(
                                                    phaseIndex, weekIndex, dayIndex, index
                                                )
                                            }
                                        } else {
                                            null
                                        },
                                        titleDividerColorRes = R.color.colorBackgroundFourth,
                                        backgroundColorRes = R.color.colorBackgroundTertiary,
                                        phaseIndex = phaseIndex,
                                        weekIndex = weekIndex,
                                        workoutIndex = index,
                                        dayIndex = dayIndex

                                    ).apply {
                                        isSlideable = true
                                        if (isExpanded) {
                                            expandedWeekItemsByIndex.add(w)
                                        }
                                    }
                                }
                            }
                        )

                        addAll(exerciseItems[ExerciseRecommendedTiming.POST_RUN] ?: emptyList())
                        if (isExpanded) {
                            expandedWeekItemsByIndex.addAll(exerciseItems[ExerciseRecommendedTiming.POST_RUN] ?: emptyList())
                        }

                    }
                }
            }.flatten()
        } ?: run {
            emptyList()
        }
    }

    /**
     * Row-parallel model objects for the expanded week: DayOfWeek for headers, the rest-day
     * String, ExerciseItem rows and WorkoutInfoIrs workouts. Positions match the expanded card's
     * rows one for one.
     */
    var expandedWeekItemsByIndex = mutableListOf<Any>()

    /**
     * index is the supplement's position in the day's full list, before grouping, so menu actions
     * address the right supplement whatever group it lands in. getWeekStructure reads only the
     * null, PRE_RUN and POST_RUN groups.
     */
    private fun getExerciseItems(
        supplements: List<SupplementalInfo>,
        dayIndex: Int,
        phaseIndex: Int,
        weekIndex: Int
    ) = supplements.mapIndexed { index, supplement ->
        val header = supplement.exercise?.recommendedTiming?.let { getStringFromRes(it.titleRes) }
        ExerciseItem(
            identifier = "$index-${dayIndex}",
            supplement = supplement,
            firstChipText = header,
            exerciseType = getStringFromRes(
                supplement.exercise?.type?.stringRes ?: R.string.exercise_type_note
            ),
            backgroundColorRes = R.color.colorBackgroundTertiary,
            titleDividerColorRes = R.color.colorBackgroundFourth,
            showEditButton = isEditMode,
            onMenuClicked = { showTappingExerciseItemOptions(phaseIndex, weekIndex, dayIndex, index, supplement) }
        )
    }.groupBy { it.supplement.exercise?.recommendedTiming }

    /**
     * Edit stores the supplement's full position in the view model, with a supplement index to
     * replace and no workout index. It then opens the editor, whose result is handled through
     * registrationToChangeOrCreateSupplement.
     */
    fun showTappingExerciseItemOptions(
        phaseIndex: Int,
        weekIndex: Int,
        dayIndex: Int,
        supplementIndex: Int,
        supplement: SupplementalInfo
    ) {
        DefaultBottomSheetFragment().apply {

            val items = ExerciseMenuOption.values().map {
                val itemString = it.getDisplayTitle(this@PhaseBuilderFragment.getNonNullContext())
                LordezaBottomSheetOptionsAdapterItem(

                    text = itemString,
                    endDrawable = it.endDrawable,
                    itemObject = it,
                    textColorRes = it.textColorRes

                )
            }
            this.items = items
            setOnOptionClickListener {
                val weekMenuOption = it.itemObject as ExerciseMenuOption
                return@setOnOptionClickListener when (weekMenuOption) {
                    ExerciseMenuOption.EDIT -> {
                        viewModel.phaseIndexForSupplementToBePicked = phaseIndex
                        viewModel.weekForSupplementToBePicked = weekIndex
                        viewModel.dayOfWeekForSupplementToBePicked = dayIndex
                        viewModel.supplementIndexToReplacePicked = supplementIndex
                        viewModel.workoutIndexToReplacePicked = null
                        EditSupplementActivity.gotoEditSupplementActivity(
                            this@PhaseBuilderFragment.requireActivity(),
                            supplement,
                            registrationToChangeOrCreateSupplement
                        )

                    }

                    ExerciseMenuOption.DELETE -> {
                        // Posting true makes the observer set in onViewCreated rebuild the list.
                        viewModel.deleteSupplement(phaseIndex, weekIndex, dayIndex, supplementIndex)
                        viewModel.updateData.postValue(true)
                    }

                    ExerciseMenuOption.REPEAT -> {
                        handleSupplementRepeatOptions(dayIndex, phaseIndex, weekIndex, supplement)
                    }

                    ExerciseMenuOption.MOVE_TO -> {
                        handleSupplementMoveTo(
                            phaseIndex, weekIndex, dayIndex, supplementIndex
                        )
                    }
                }
            }

            show(this@PhaseBuilderFragment.parentFragmentManager, "AddExerciseOptions")
        }
    }

    /**
     * The move sheet receives the supplement's current phase, week, day and index under these
     * keys, as its starting selection.
     */
    private fun handleSupplementMoveTo(
        phaseIndex: Int,
        weekIndex: Int,
        dayIndex: Int,
        supplementIndex: Int
    ) {
        MoveSupplementToPhaseWeekDayBottomSheet().apply {
            arguments = bundleOf(
                "INITIAL_PHASE" to phaseIndex,
                "INITIAL_WEEK" to weekIndex,
                "INITIAL_DAY" to dayIndex,
                "INITIAL_WORKOUT_INDEX" to supplementIndex
            )
        }.show(parentFragmentManager, "moveToSupplementPhaseWeekDayBottomSheet")
    }

    /**
     * index is the day index here. RESCHEDULE is filtered out of the options, so its branch below
     * is never picked from this sheet.
     */
    fun showTappingWorkoutMenuItemOptions(
        phaseIndex : Int, weekIndex: Int, index: Int, workoutIndex: Int
    ) {
        DefaultBottomSheetFragment().apply {

            val items = WorkoutMenuOption.entries.filter { it != WorkoutMenuOption.RESCHEDULE }.map {
                val itemString = it.getDisplayTitle(this@PhaseBuilderFragment.getNonNullContext())
                LordezaBottomSheetOptionsAdapterItem(
                    text = itemString,
                    endDrawable = it.endDrawable,
                    itemObject = it,
                    textColorRes = it.textColorRes
                )
            }
            this.items = items
            setOnOptionClickListener {
                val weekMenuOption = it.itemObject as WorkoutMenuOption
                return@setOnOptionClickListener when (weekMenuOption) {
                    WorkoutMenuOption.SWAP -> {
                        // A swap reuses the add menu with workoutIndex set, which drops the
                        // create-new option and makes the picked workout replace this one.
                        showAddWorkoutOptions(phaseIndex, weekIndex, index, workoutIndex)
                    }

                    WorkoutMenuOption.REPEAT -> {
                        handleRepeatOptions(index, phaseIndex, weekIndex, workoutIndex)
                    }

                    WorkoutMenuOption.DELETE -> {
                        viewModel.deleteWorkout(phaseIndex, weekIndex, index, workoutIndex)
                        // Posting true makes the observer set in onViewCreated rebuild the list
                        // after the deletion.
                        viewModel.updateData.postValue(true)
                    }

                    WorkoutMenuOption.SAVE_TO_LIBRARY -> {
                        val intent =
                            Intent(this@PhaseBuilderFragment.activity, SelectCollectionActivity::class.java)
                        // The workout is parked in the view model while the collection picker is
                        // open. The launcher's callback hands it to createWorkoutInCollection.
                        viewModel.workoutToSaveToLibrary =
                            viewModel.getWorkoutFrom(phaseIndex, weekIndex, index, workoutIndex)?.workout
                        registerCreateWorkoutForCollectionResult.launch(intent)
                    }

                    WorkoutMenuOption.RESCHEDULE -> {
                        doNothing()
                    }

                    WorkoutMenuOption.MOVE_TO -> {
                        MoveWorkoutToPhaseWeekDayBottomSheet().apply {
                            arguments = bundleOf(
                                "INITIAL_PHASE" to phaseIndex,
                                "INITIAL_WEEK" to weekIndex,
                                "INITIAL_DAY" to index,
                                "INITIAL_WORKOUT_INDEX" to workoutIndex
                            )
                        }.show(this@PhaseBuilderFragment.parentFragmentManager, "moveToPhaseWeekDayBottomSheet")
                    }
                }
            }

            show(this@PhaseBuilderFragment.parentFragmentManager, "AddWorkoutOptions")
        }
    }

    /**
     * Clears workoutToSaveToLibrary before the request, so a second result cannot save the same
     * workout again. A null workout means nothing is sent. The request runs on IO and its error
     * result is shown on the main thread.
     */
    private fun createWorkoutInCollection(collectionID: String) {
        viewModel.workoutToSaveToLibrary?.let {
            viewModel.workoutToSaveToLibrary = null
            launch {
                val error: FuelError? = workoutBuilderViewModel.createWorkoutInCollection(
                    collectionID,
                    it
                )
                withContext(Dispatchers.Main) {
                    showCreateWorkoutInCollectionResult(error)
                }
            }
        }
    }

    /**
     * Offers duplicate-on-day, repeat through the phase and repeat through the plan for one
     * supplement. Only the two repeat options start a toast coroutine, and each uses its own toast
     * function.
     */
    private fun handleSupplementRepeatOptions(
        dayIndex: Int,
        phaseIndex: Int,
        weekIndex: Int,
        supplement: SupplementalInfo
    ) {
        DefaultBottomSheetFragment().apply {
            // The day name used in the option titles. DayOfWeek.of needs dayIndex in 0 to 6.
            val day = DayOfWeek.of(dayIndex + 1)
            titleString = this@PhaseBuilderFragment.getStringFromRes(R.string.label_repeat)
            val items = RepeatOption.values().map {
                val itemString = it.getDisplayTitle(
                    this@PhaseBuilderFragment.getNonNullContext(),
                    day
                )
                LordezaBottomSheetOptionsAdapterItem(
                    text = itemString,
                    endDrawable = it.endDrawable,
                    itemObject = it,
                    textColorRes = it.textColorRes

                )
            }
            this.items = items
            setOnOptionClickListener {
                when (it.itemObject as RepeatOption) {
                    RepeatOption.DUPLICATE -> {
                        viewModel.duplicateSupplement(
                            phaseIndex,
                            weekIndex,
                            dayIndex,
                            supplement
                        )
                    }
                    RepeatOption.THROUGHOUT_PHASE -> {
                        viewModel.repeatSupplementThroughoutPhase(
                            phaseIndex,
                            weekIndex,
                            dayIndex,
                            supplement
                        )
                        this@PhaseBuilderFragment.launch {
                            repeatSupplementToastDelayed()
                        }
                    }
                    RepeatOption.THROUGHOUT_PLAN -> {
                        viewModel.repeatSupplementThroughoutTrainingPlan(
                            phaseIndex,
                            weekIndex,
                            dayIndex,
                            supplement
                        )
                        this@PhaseBuilderFragment.launch {
                            repeatSupplementToastDelayedCopy()
                        }
                    }
                }
            }

            show(this@PhaseBuilderFragment.parentFragmentManager, "RepeatManager")
        }
    }

    /**
     * Mirrors the supplement repeat menu for a workout addressed by its position in the day. Only
     * the two repeat options start a toast coroutine.
     */
    private fun handleRepeatOptions(dayIndex: Int, phaseIndex: Int, weekIndex: Int, workoutIndex: Int) {
        DefaultBottomSheetFragment().apply {
            val day = DayOfWeek.of(dayIndex + 1)
            titleString = this@PhaseBuilderFragment.getStringFromRes(R.string.label_repeat)
            val items = RepeatOption.entries.map {
                val itemString = it.getDisplayTitle(
                    this@PhaseBuilderFragment.getNonNullContext(),
                    day
                )
                LordezaBottomSheetOptionsAdapterItem(
                    text = itemString,
                    endDrawable = it.endDrawable,
                    itemObject = it,
                    textColorRes = it.textColorRes

                )
            }
            this.items = items
            setOnOptionClickListener {
                when (it.itemObject as RepeatOption) {
                    RepeatOption.DUPLICATE -> {
                        viewModel.duplicateWorkout(
                            phaseIndex,
                            weekIndex,
                            dayIndex,
                            workoutIndex
                        )
                    }

                    RepeatOption.THROUGHOUT_PHASE -> {
                        viewModel.repeatThroughoutPhase(
                            phaseIndex,
                            weekIndex,
                            dayIndex,
                            workoutIndex
                        )
                        this@PhaseBuilderFragment.launch {
                            showRepeatSuccessToastAfterDelay()
                        }
                    }

                    RepeatOption.THROUGHOUT_PLAN -> {
                        viewModel.repeatThroughoutTrainingPlan(
                            phaseIndex,
                            weekIndex,
                            dayIndex,
                            workoutIndex
                        )
                        this@PhaseBuilderFragment.launch {
                            showRepeatSuccessToastOnMainAfterDelay()
                        }
                    }

                }
            }

            show(this@PhaseBuilderFragment.parentFragmentManager, "RepeatManager")
        }
    }

    /**
     * index is the day index. With workoutIndex null the picked item is added to the day. With a
     * value it replaces that workout, and CREATE_NEW is left out of the options.
     */
    fun showAddWorkoutOptions(phaseIndex: Int, weekIndex: Int, index: Int, workoutIndex: Int? = null) {
        logd(this, "MORGAN BUG SWAP: WeekIndex: $weekIndex, index: $index workoutIndex: $workoutIndex phaseIndex: $phaseIndex")
        DefaultBottomSheetFragment().apply {
            val items = WorkoutToAddOption.values().filter {
                workoutIndex == null || it != WorkoutToAddOption.CREATE_NEW
            }.map {
                val itemString = it.getDisplayTitle(this@PhaseBuilderFragment.getNonNullContext())
                LordezaBottomSheetOptionsAdapterItem(
                    text = itemString,
                    itemObject = it
                )
            }

            this.items = items
            setOnOptionClickListener {
                val option = it.itemObject as WorkoutToAddOption
                when (option) {
                    // These options pick from the library filtered by the option's workout type.
                    // When an option has no tpWorkoutType, nothing is stored and no picker opens.
                    WorkoutToAddOption.WORKOUT, WorkoutToAddOption.EASY, WorkoutToAddOption.LONG_RUN -> {
                        val typeToPick = option.tpWorkoutType
                        typeToPick?.let {
                            viewModel.dayOfWeekForWorkoutToBePicked = index
                            viewModel.weekForWorkoutToBePicked = weekIndex
                            viewModel.phaseIndexForWorkoutToBePicked = phaseIndex
                            // All four target fields are written before the picker starts, because
                            // handleWorkoutResult reads them when the result comes back.
                            viewModel.workoutIndexToReplacePicked = workoutIndex

                            WorkoutLibraryFilterPickerActivity.gotoWorkoutLibraryFilteredPickerActivity(
                                this@PhaseBuilderFragment.requireActivity(), it, registration
                            )
                        }
                        doNothing()
                    }

                    WorkoutToAddOption.FROM_WORKOUT_LIBRARY -> {
                        viewModel.dayOfWeekForWorkoutToBePicked = index
                        viewModel.weekForWorkoutToBePicked = weekIndex
                        viewModel.phaseIndexForWorkoutToBePicked = phaseIndex
                        viewModel.workoutIndexToReplacePicked = workoutIndex

                        registration.launch(
                            Intent(
                                this@PhaseBuilderFragment.activity,
                                WorkoutLibraryActivityPicker::class.java
                            )
                        )
                    }

                    WorkoutToAddOption.CREATE_NEW -> {
                        // A second sheet asks for the workout environment, then opens the editor
                        // for a new workout on this phase, week and day. It uses the same
                        // navigation path as tapping a workout row.
                        DefaultBottomSheetFragment().apply {
                            val itemsInner = WorkoutEnvironmentType.values().map {
                                val itemString =
                                    it.getDisplayString(App.instance)
                                LordezaBottomSheetOptionsAdapterItem(
                                    text = itemString,
                                    endDrawable = it.getDrawable(),
                                    itemObject = it,
                                )
                            }
                            this.items = itemsInner
                            setOnOptionClickListener { workoutEnvironmentType ->
                                (workoutEnvironmentType.itemObject as? WorkoutEnvironmentType)?.let {
                                    TrainingPlanWorkoutEditor.getTrainingPlanWeekEditorFragment(
                                        phase = phaseIndex,
                                        week = weekIndex,
                                        day = index,
                                        workoutEnvironmentType = it
                                    ).also { editor ->
                                        (this@PhaseBuilderFragment.activity as? LordezaActivity)?.let {
                                            (it.initialFragment as? LordezaFragment)?.navigateToFragment(
                                                editor
                                            )
                                        }
                                    }
                                }

                            }


                            show(
                                this@PhaseBuilderFragment.requireActivity().supportFragmentManager,
                                this.tag
                            )
                        }

                    }

                    WorkoutToAddOption.CREATE_NOTE, WorkoutToAddOption.CREATE_EXERCISE -> {
                        viewModel.phaseIndexForSupplementToBePicked = phaseIndex
                        viewModel.weekForSupplementToBePicked = weekIndex
                        viewModel.dayOfWeekForSupplementToBePicked = index
                        // The edited supplement is added rather than replacing one. On a swap,
                        // the workout at workoutIndex is removed once the supplement comes back.
                        viewModel.supplementIndexToReplacePicked = null
                        viewModel.workoutIndexToReplacePicked = workoutIndex
                        // A new exercise starts with an empty Exercise. A note starts with no
                        // exercise and an empty SupplementalNote, so it falls into the untimed
                        // group when displayed.
                        val supplementInfo = if (option == WorkoutToAddOption.CREATE_EXERCISE) {
                            val exercise = Exercise()
                            SupplementalInfo(exercise)
                        } else {
                            SupplementalInfo(null, SupplementalNote())
                        }
                        EditSupplementActivity.gotoEditSupplementActivity(
                            this@PhaseBuilderFragment.requireActivity(),
                            supplementInfo,
                            registrationToChangeOrCreateSupplement
                        )

                    }
                }
            }
            show(this@PhaseBuilderFragment.parentFragmentManager, "AddWorkoutOptions")
        }
    }

    /**
     * Builds the week's stacked bar chart and totals. Each day's bar is split by workout type in
     * enum order, and days with no workouts get a transparent outlined placeholder of height 1 in
     * a separate data set. Stress is summed across the week, and a per-type share of the week's
     * workouts is computed. Returns null only when no week exists at this phase and week.
     */
    private fun getWeekBarData(phase: Int, weekIndex: Int): WeekDetailInfo? {
        var totalTssWeek = 0f
        val averageWorkoutType = HashMap<TrainingPlanWorkoutType, MutableList<Int>>()
        var totalWorkoutsThisWeek = 0
        viewModel.trainingPlans.getSafe(phase)?.trainingPlanWeeks?.getSafe(
            weekIndex
        )?.let { week ->
            val all = ArrayList<BarEntry>()
            val transparentTypeAll = ArrayList<BarEntry>()
            // Workouts are grouped by the TrainingPlanWorkoutType derived from each workout's
            // runType.
            week.dailyWorkouts.mapIndexed { index, it ->
                val workoutsByType = it.groupBy {
                    TrainingPlanWorkoutType.getTrainingPlanWorkoutTypeFrom(it.workout.runType)
                }

                val workoutCountByType =
                    HashMap<TrainingPlanWorkoutType, MutableList<Int>>()

                // Counts are recorded for every type on every day, zero included, so each day's
                // stack has one part per type in the same order.
                TrainingPlanWorkoutType.values().map {
                    var totalTssForDay = 0.0
                    val workoutsByTypeSafe = workoutsByType[it] ?: arrayListOf()
                    totalWorkoutsThisWeek += workoutsByTypeSafe.count()
                    workoutsByTypeSafe.forEach {
                        totalTssForDay += (it.info.stress ?: 0.0)
                    }
                    averageWorkoutType.addOrCreate(it, workoutsByTypeSafe.count())
                    workoutCountByType.addOrCreate(it, workoutsByTypeSafe.count())
                    totalTssWeek += totalTssForDay.toFloat()

                }
                //add the transparent color here
                val dayWorkoutCount = workoutCountByType.entries.map {
                    it.value
                }.fold(0) { acc, i ->
                    acc + i.sum()
                }

                // dayWorkoutCount is the day's total workout count over all types.
                if (dayWorkoutCount == 0) {
                    transparentTypeAll.add(BarEntry(index.toFloat(), 1f))
                }
                // Each part is that type's share of the day. Two workouts of one type and one of
                // another give parts of 2/3 and 1/3 with the rest 0, so every non-empty bar has
                // height 1, like the empty-day placeholder.
                all.add(BarEntry(index.toFloat(), workoutCountByType.toSortedMap { a, b ->
                    a.ordinal.compareTo(b.ordinal)
                }.map {
                    if (dayWorkoutCount == 0) {
                        0f
                    } else {
                        it.value.sum() / (dayWorkoutCount.toFloat())
                    }
                }.toFloatArray()))
            }
            // Colors are listed in the same enum order as the stack parts, so each part takes its
            // type's color.
            val colors = TrainingPlanWorkoutType.values().map { it.colorRes }
            val data = all.toTrainingPlanDataSet(colors)

            val transparentData = transparentTypeAll.toTrainingPlanDataSet(
                barColor = R.color.colorTransparent,
                outlinedColor = R.color.colorWhite,
                outlineWidth = 0.2f
            )

            val dataset = BarData(arrayListOf<IBarDataSet>(data, transparentData))
            // Bar width is in x-axis units. Days sit at x 0 to 6, so a width of 0.7 leaves gaps
            // between bars.
            dataset.barWidth = 0.7f


            val averagePercentages =
                averageWorkoutType.entries.map {
                    // Each type's share of all workouts in the week, with 0 for every type in an
                    // empty week. For example, 2 easy runs out of 5 workouts gives 0.4.
                    it.key to (if (totalWorkoutsThisWeek == 0) 0f else it.value.sum() / (totalWorkoutsThisWeek.toFloat()))
                }.toMap()

            return WeekDetailInfo(
                dataset,
                totalTssWeek,
                averagePercentages
            )

        } ?: run {
            return null
        }
    }

    /**
     * Builds one tile per chart metric except intensity zones. Each tile shows the week's total
     * with a unit suffix in headline size and a min · max line in small secondary text. Values
     * come from every workout of the week, and a missing stress, distance or duration counts as 0,
     * which can pull the minimum down to 0.
     */
    private fun getWeekMetricItems(dailyWorkouts: List<List<WorkoutInfoIrs>>): List<DefaultAdapterItem> {
        val unit = MeasurementUnit.globalVarUnit
        // Totals are formatted in the default locale with no decimals, so 12.6 shows as 13.
        val numberFormat = NumberFormat.getNumberInstance()
        numberFormat.maximumFractionDigits = 0

        val stressMinMax =
            dailyWorkouts.map { it.map { it.info.stress?.toFloat() ?: 0f } }.flatten().totalMinMaxOfFloat()
        val distanceMinMax =
            dailyWorkouts.map { it.map { it.info.distance?.toFloat() ?: 0f } }.flatten().totalMinMaxOfFloat()
        val durationMinMax =
            dailyWorkouts.map { it.map { it.info.duration?.toFloat() ?: 0f } }.flatten().totalMinMaxOfFloat()
        return ActivityMetric.getTrainingPlanChartMetrics().filter {
            it != ActivityMetric.INTENSITY_ZONES
        }.map {
            val metricString = RunningStressChartItem.getCorrectFormatForChartCol(
                it,
                distanceMinMax.totalVal.toFloat(),
                unit,
                durationMinMax.totalVal.toFloat(),
                numberFormat,
                totalStress = stressMinMax.totalVal.toFloat()
            )
            val metricSuffix = when (it) {
                ActivityMetric.DURATION -> {
                    getStringFromRes(R.string.unit_only_hour)
                }

                ActivityMetric.DISTANCE -> {
                    unit.getUnitDistanceString(getNonNullContext())
                }

                ActivityMetric.STRESS -> {
                    getStringFromRes(R.string.unit_only_rss)
                }

                else -> getStringFromRes(R.string.unit_only_hour)
            }
            val scoreWithString = "$metricString $metricSuffix"
            var spanStringScore = SpannableString(scoreWithString).run {
                DrawUtil.colorText(
                    this,
                    scoreWithString,
                    ColorUtil.getColor(R.color.colorText)
                )

            }
            val headlineTextSize = App.instance.resources.getDimensionPixelSize(R.dimen.text_headline)
            spanStringScore = DrawUtil.changeTextSize(spanStringScore, scoreWithString, headlineTextSize)

            val result = when (it) {
                ActivityMetric.DISTANCE -> {
                    // When both minimum and maximum are at most 0, the line shows "-" instead of
                    // two zero distances.
                    if (distanceMinMax.minval <= 0 && distanceMinMax.maxval <= 0) {
                        "-"
                    } else {
                        "${getNonNullContext().getString(
                            R.string.title_min,
                            DistanceMetric(distanceMinMax.minval, unit, 1).getFormattedString()
                        )} · ${getNonNullContext().getString(
                            R.string.title_max,
                            DistanceMetric(distanceMinMax.maxval ,unit, 1).getFormattedString()
                        )}"
                    }
                }

                ActivityMetric.DURATION -> {
                    // Duration shows "-" only when both minimum and maximum are exactly 0.
                    if (durationMinMax.minval == 0.0 && durationMinMax.maxval == 0.0) {
                        "-"
                    } else {
                        "${getNonNullContext().getString(
                            R.string.title_min,
                            durationMinMax.minval.toFloat().getSecondsToHourMinuteFormat(false)
                        )} · ${getNonNullContext().getString(
                            R.string.title_max,
                            durationMinMax.maxval.toFloat().getSecondsToHourMinuteFormat(false)
                        )}"
                    }

                }

                else -> {
                    // The outer when already handles distance and duration, so in practice this
                    // line serves stress and any other metric left in the list.
                    val minMax = when (it) {
                        ActivityMetric.STRESS -> {
                            stressMinMax.minval to stressMinMax.maxval
                        }

                        ActivityMetric.DISTANCE -> {
                            distanceMinMax.minval to distanceMinMax.maxval

                        }

                        else -> {
                            durationMinMax.minval to durationMinMax.maxval

                        }
                    }
                    // Only the minimum and maximum are shown, so the average is left at 0.
                    it.getMinMaxFormattedStringForMetricStats(
                        MetricStats(0.0, minMax.first, minMax.second),
                        unit, this@PhaseBuilderFragment.getNonNullContext()
                    ).orEmpty()

                }
            }
            val resultSpan = SpannableString(result).run {
                DrawUtil.colorText(
                    this, result, ColorUtil.getColor(R.color.colorTextSecondary)
                )
            }
            val superSmallTextSize = App.instance.resources.getDimensionPixelSize(R.dimen.text_super_small)
            val resultSpanAdjusted =
                DrawUtil.changeTextSize(resultSpan, result, superSmallTextSize)



            // Every metric kept must have a non-null iconRes, or the !! throws while the list is
            // built.
            VerticalImageDescriptionValueItem(
                icon = DrawUtil.getDrawable(it.iconRes!!),
                text1 = spanStringScore,
                text2 = resultSpanAdjusted,
                backgroundColorRes = R.color.colorTransparent,
                strokeColorRes = R.color.colorBackgroundFourth,
                iconColorRes = it.colorRes
            )

        }
    }

    /**
     * One circle row per day. The title is the short day name, so dailyWorkouts may hold at most
     * seven days. Each workout shows the first letter of its type's display text in that type's
     * color, which requires a non-empty display text.
     */
    private fun getWeekCircleItems(dailyWorkouts: List<List<WorkoutInfoIrs>>) =
        dailyWorkouts.mapIndexed { index, it ->
            CircleWorkoutDayItem(
                title = DayOfWeek.values()[index].getDisplayName(
                    TextStyle.SHORT, Locale.getDefault()
                ), letters = it.map { it.workout.trainingPlanActivityType }.map {
                    it.getDisplayText(getNonNullContext()).first().toString()
                }, backgroundColors = it.map { it.workout.trainingPlanActivityType }.map { it.colorInt }
            )
        }

    companion object {
        /**
         * Position 0 of the expanded week's row list is Monday's header, as laid out by
         * getWeekStructure.
         */
        const val MONDAY_TITLE_INDEX = 0
        /**
         * Argument keys read in onViewCreated. A missing key gives phase 0 and read-only mode.
         */
        const val PHASE_INDEX = "PHASE_INDEX"
        const val IS_EDIT_MODE = "IS_EDIT_MODE"
    }
}
