/*
 * Collects the settings for a new training plan phase in a request held by the view model, lets
 * the user edit them, then asks the view model to generate the phase and hands the result back.
 * onCreate registers two activity-result launchers, and onViewCreated builds the first request
 * from intent extras and then observes it. Every edit, whether from a picker result or a day tap,
 * deep-copies the current request, changes the copy and posts it. The observer then refreshes the
 * pickers and both adapters. The Done action turns the generated workouts into seven-day weeks,
 * stores them through GlobalVar and finishes the activity.
 */
package com.lordeza.pioneer.training_plans.planbuilder.editphase.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.databinding.FragmentCreatePhaseBinding
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getParcelableExtraWithSupport
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.DayStructure
import com.lordeza.pioneer.model.trainingplan.PlanPhase
import com.lordeza.pioneer.model.trainingplan.WorkoutOnlyType
import com.lordeza.pioneer.network.model.NewPhaseGenerateRequest
import com.lordeza.pioneer.network.model.WeeklyTrainingVolume
import com.lordeza.pioneer.reusable.GridSpacingItemDecoration
import com.lordeza.pioneer.training_plans.createflow.steps.generateCircleWorkoutDayItems
import com.lordeza.pioneer.training_plans.createflow.steps.updateDayStructure
import com.lordeza.pioneer.training_plans.createflow.steps.phasetype.PhaseTypeSelectorActivity
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderTrainingPlanPhase
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderTrainingPlanWeek
import com.lordeza.pioneer.training_plans.planbuilder.editphase.InitialPlanPhaseWithUUID
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workoutbuilder.InnerEditOption
import com.lordeza.pioneer.workoutbuilder.SegmentEditActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class CreatePhaseFragment : LordezaFragment() {
    /**
     * Intent extra keys that onViewCreated reads once, when the view model holds no request yet.
     */
    companion object {
        const val START_DAY = "START_DAY"
        const val SORT_ORDER = "SORT_ORDER"
        const val DEFAULT_WEEK_STRUCTURE = "DEFAULT_WEEK_STRUCTURE"
        const val DEFAULT_WEEK_VOLUME = "DEFAULT_WEEK_VOLUME"
        const val MAX_WEEKS = "MAX_WEEKS"
    }

    private lateinit var fragmentCreatePhaseBinding: FragmentCreatePhaseBinding
    lateinit var viewModel: CreatePhaseFragmentViewModel
    /**
     * Feeds the workoutTypeSelector grid with one tab button per workout type; the selected tab is
     * kept in the view model.
     */
    val workoutTypeAdapter = DefaultAdapter()
    /**
     * Feeds the seven-column workoutStructure grid with one item per weekday of the request's
     * weekStructure.
     */
    val weeklyStructure = DefaultAdapter()
    /**
     * Opens PhaseTypeSelectorActivity; its result is handled by the callback registered in
     * onCreate.
     */
    lateinit var onSelectedPhaseTypeCallback: ActivityResultLauncher<Intent>
    /**
     * Opens SegmentEditActivity from goToPickValue to choose the weekly volume; the result is
     * handled in onCreate.
     */
    lateinit var registerOnSegmentChange: ActivityResultLauncher<Intent>
    override val staticTitleRes: Int = R.string.add_phase

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Attaches the inflated layout straight into the container supplied by the base fragment.
        fragmentCreatePhaseBinding = FragmentCreatePhaseBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun getEndTextButtonString(): String? =
        getStringFromRes(R.string.action_done)

    /**
     * Shows loading, then works on the current request. Workout types are filled from
     * App.instance.phaseTypes by a case-insensitive name match, or set to an empty list when no
     * type matches.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        showLoading()
        viewModel.phaseGenerateRequest.value?.let { requestParams ->
            launch {
                //set workoutTypes
                requestParams.workoutTypes = App.instance.phaseTypes?.find { type ->
                    type.name.equalsIgnoreCase(requestParams.phaseType)
                }?.workoutTypes ?: listOf()
                //generate
                val generateResult = viewModel.generatePhase(requestParams)
                // The first part of the pair is the generated workout list and is null when
                // generation failed. Workouts are grouped by their absolute day number before
                // being cut into weeks.
                val result = generateResult.first?.let { list ->
                    InitialPlanPhaseWithUUID(
                        PlanBuilderTrainingPlanPhase(
                            trainingPlanWeeks = list.groupBy { info ->
                                info.info.day
                            }.let { groupedByMap ->
                                //convert to PlanBuilderTrainingPlanWeeks
                                val weeks = arrayListOf<PlanBuilderTrainingPlanWeek>()
                                // Walks the phase one week at a time. With startDay 14 and endDay
                                // 27, weekStartDay takes the values 14 and 21, giving two weeks.
                                // Weekday d of each week receives the workouts grouped under day
                                // weekStartDay + d.
                                for (weekStartDay in requestParams.startDay..requestParams.endDay step 7) {
                                    // Each of the two lists starts as seven empty day lists. Only
                                    // dailyWorkouts is filled below, and getSafe skips any index
                                    // it cannot reach.
                                    val week = PlanBuilderTrainingPlanWeek(
                                        arrayListOf(
                                            arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(),
                                            arrayListOf(), arrayListOf(), arrayListOf()
                                        ),
                                        arrayListOf(
                                            arrayListOf(), arrayListOf(), arrayListOf(), arrayListOf(),
                                            arrayListOf(), arrayListOf(), arrayListOf()
                                        )
                                    )
                                    (0..6).forEach { day ->
                                        week.dailyWorkouts.getSafe(day)?.addAll(
                                            groupedByMap[day + weekStartDay] ?: arrayListOf()
                                        )
                                    }
                                    weeks.add(
                                        week
                                    )
                                }
                                weeks
                            }, phase = PlanPhase(
                                requestParams.name,
                                "",
                                requestParams.startDay,
                                requestParams.endDay,
                                requestParams.weekStructure,
                                requestParams.order,
                                requestParams.phaseType
                            )
                        )
                    )
                }
                // The error is read only when result is null; a missing message shows an empty
                // snackbar text.
                val error = generateResult.second
                // Snackbar, loading state and finishing the activity are view work, so they run on
                // the main dispatcher.
                withContext(Dispatchers.Main) {
                    if (result == null) {
                        showSnackBarError(error?.message ?: "")
                        hideLoading()
                    } else {
                        // The phase is handed over through GlobalVar before the activity finishes
                        // with RESULT_OK, because setResult here carries no intent data.
                        GlobalVar.saveGeneratedPhase(result)
                        hideLoading()
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment is started.
        onSelectedPhaseTypeCallback = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Ignored when the picker returns no type or no request exists yet.
                result.data?.getStringExtra("PHASE_TYPE_SELECTED")?.let {
                    viewModel.phaseGenerateRequest.value?.deepCopy()?.let { copyToChange ->
                        copyToChange.phaseType = it
                        // Choosing a type also replaces the phase name with the capitalized type
                        // name, discarding any earlier name.
                        copyToChange.name = it.capitalizeWords()
                        // Posting a new copy instead of mutating the held value makes LiveData
                        // notify the observer set up in onViewCreated.
                        viewModel.phaseGenerateRequest.postValue(
                            copyToChange
                        )
                    }
                }
            }
        }
        registerOnSegmentChange = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            //segment outputs
            if (result.resultCode == Activity.RESULT_OK) {
                // If the result has no data or the segment cannot be read, segment stays null and
                // both volumes below fall back to 0.0 with unit km.
                var segment: Workout.Segment? = null
                //if we were able to properly parse the changes from the result, reflect that in our copy
                result.data?.let { intent ->
                    //updates out segments copy
                    segment = intent.getParcelableExtraWithSupport(
                        "SEGMENT", Workout.Segment::class.java
                    )
                }
                viewModel.phaseGenerateRequest.value?.deepCopy()?.let { copyToChange ->
                    copyToChange.volume.distancePerWeek = if (segment?.durationType == Workout.Segment.DurationType.Distance) {
                        segment?.durationDistance
                    } else {
                        0.0
                    } ?: 0.0
                    // Only the hour field is read, so a 5 h 30 min duration becomes hoursPerWeek
                    // 5.0.
                    copyToChange.volume.hoursPerWeek = if (segment?.durationType == Workout.Segment.DurationType.Time) {
                        segment?.durationTime?.hour?.toDouble()
                    }else {
                        0.0
                    } ?: 0.0
                    copyToChange.volume.distanceUnit = segment?.distanceUnit ?: Workout.Segment.DistanceUnit.km
                    viewModel.phaseGenerateRequest.postValue(
                        copyToChange
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment and is kept across configuration changes, so a
        // request may already exist when the view is recreated.
        viewModel = ViewModelProvider(this)[CreatePhaseFragmentViewModel::class.java]
        // Launching screens pass IS_CREATE_FIRST_PHASE to get a different title and a close icon.
        if (isCreateFirstPhase()) {
            setTitle(getStringFromRes(R.string.create_first_phase))
            lordezaFragmentBinding.toolbar.setNavigationIcon(R.drawable.ic_close)
        }
        fragmentCreatePhaseBinding.apply {
            viewWeeklyStructure.apply {
                //workout type selector
                workoutTypeSelector.layoutManager =
                    GridLayoutManager(
                        context,
                        TrainingPlanWorkoutType.values().size
                    )
                // The span count and the spacing decoration both use the number of
                // TrainingPlanWorkoutType values, so their columns line up.
                workoutTypeSelector.addItemDecoration(
                    GridSpacingItemDecoration(
                        TrainingPlanWorkoutType.values().size,
                        DrawUtil.marginHalf, false
                    )
                )
                workoutTypeSelector.adapter = workoutTypeAdapter
                //workout structure
                workoutStructure.layoutManager =
                    GridLayoutManager(context, 7)
                workoutStructure.adapter = weeklyStructure
                //workout type container background
                workoutTypeMaterialCard.setCardBackgroundColor(
                    ColorUtil.getColorWithAlphaFromRes(android.R.color.black, .2)
                )
                //week structure background
                structureWeekContainerMaterialCard.setCardBackgroundColor(
                    ColorUtil.getColor(R.color.colorBackgroundSecondary)
                )
                //duration container background
                durationContainerMaterialCard.setCardBackgroundColor(
                    ColorUtil.getColor(R.color.colorBackgroundSecondary)
                )
            }
        }
        // Fetches the supported phase types off the main thread. The request is built from intent
        // extras only when none exists, which keeps user edits when the view is recreated.
        launch {
            val supportedPhaseTypes = viewModel.getSupportedPhaseTypes()
            //determine our plan request
            if (viewModel.phaseGenerateRequest.value == null) {
                //read other values from intent
                val intent = activity?.intent
                // Missing extras give startDay 0, a maxWeekAmount of 1 and order 0.
                val startDay = intent?.getIntExtra(START_DAY, 0) ?: 0
                viewModel.maxWeekAmount = intent?.getIntExtra(MAX_WEEKS, 1) ?: 1
                //read others from intent
                val order = intent?.getIntExtra(SORT_ORDER, 0) ?: 0
                // Volume comes from a JSON extra, with a fixed fallback when the extra is absent.
                val defaultWeeklyVolume = intent?.getStringExtra(DEFAULT_WEEK_VOLUME)?.let {
                    App.instance.gson.fromJson(it, WeeklyTrainingVolume::class.java)
                } ?: WeeklyTrainingVolume(4.0,0.0, Workout.Segment.DistanceUnit.km)
                // Always seven days, so the weekday grid and later index lookups have a slot for
                // each day.
                val weekStructure = arrayListOf(
                    DayStructure(arrayListOf()),DayStructure(arrayListOf()),
                    DayStructure(arrayListOf()),DayStructure(arrayListOf()),
                    DayStructure(arrayListOf()),DayStructure(arrayListOf()),
                    DayStructure(arrayListOf()))
                // The extra is a JSON list of days, each a list of workout types. Day lists beyond
                // the seventh are skipped by getSafe.
                intent?.getStringExtra(DEFAULT_WEEK_STRUCTURE)?.let { structure ->
                    App.instance.gson.fromJson<List<List<TrainingPlanWorkoutType>>>(
                        structure, object : TypeToken<List<List<TrainingPlanWorkoutType>>>() {}.type
                    )?.let { types ->
                        var longRuns = 0
                        types.forEachIndexed { index, list ->
                            weekStructure.getSafe(index)?.apply {
                                // The inner index is the slot position inside one day and shadows
                                // the day index. It is stored in WorkoutOnlyType, so dropped slots
                                // leave gaps.
                                workouts = list.mapIndexed { index, trainingPlanWorkoutType ->
                                    when {
                                        // Only the first two slots of a day are kept. For day 0
                                        // given [X, LONG, Y], X is kept at 0, LONG at 1, and Y is
                                        // dropped.
                                        index <= 1 -> {
                                            // After one LONG has been kept, a later LONG is
                                            // dropped. For day 1 given [LONG, X], LONG is dropped
                                            // and X is kept with index 1.
                                            if (longRuns > 0) {
                                                if (trainingPlanWorkoutType != TrainingPlanWorkoutType.LONG) {
                                                    WorkoutOnlyType(
                                                        trainingPlanWorkoutType,
                                                        index
                                                    )
                                                } else {
                                                    null
                                                }
                                            } else {
                                                if (trainingPlanWorkoutType == TrainingPlanWorkoutType.LONG) {
                                                    longRuns++
                                                }
                                                WorkoutOnlyType(
                                                    trainingPlanWorkoutType,
                                                    index
                                                )
                                            }
                                        }
                                        else -> {
                                            // Slots from the third onward become null and are
                                            // removed by filterNotNull.
                                            null
                                        }
                                    }
                                }.filterNotNull().toMutableList()
                            }
                        }
                    }
                }
                //determine phase type name and values
                val typeName = supportedPhaseTypes.first?.firstOrNull()?.name
                    ?: getStringFromRes(R.string.undefined)
                // The default name is the capitalized first supported type, or the undefined
                // string. The request spans one week: startDay 7 gives endDay 13.
                viewModel.phaseGenerateRequest.postValue(
                    NewPhaseGenerateRequest(
                        typeName.capitalizeWords(),
                        "",
                        scale = 1.0,
                        phaseType = typeName,
                        workoutTypes = arrayListOf(),
                        order = order,
                        weekStructure = weekStructure,
                        volume = defaultWeeklyVolume,
                        startDay = startDay,
                        endDay = startDay + 6 //day of end of week
                    )
                )
            }
            // Click listeners and the observer touch views, so they are attached on the main
            // dispatcher after the request has been posted.
            withContext(Dispatchers.Main) {
                //launch form selected phase
                fragmentCreatePhaseBinding.phaseTypePicker.pickerClickListener = {
                    PhaseTypeSelectorActivity.goToSelectorActivity(
                        viewModel.phaseGenerateRequest.value?.phaseType, requireActivity(), onSelectedPhaseTypeCallback
                    )
                }
                fragmentCreatePhaseBinding.viewWeeklyStructure.volumePicker.pickerClickListener = {
                    goToPickValue()
                }
                // Every posted request refreshes the type picker text, both grids and the volume
                // text, which keeps the screen in step with the view model.
                viewModel.phaseGenerateRequest.observe(viewLifecycleOwner){
                    fragmentCreatePhaseBinding.phaseTypePicker.text = it.phaseType.capitalizeWords()
                    updateWeeklyStructureAdapter()
                    updateTypeAdapter()
                    // getFilledOutSegment reads the request value directly, which here is already
                    // set because the observer has just received it.
                    fragmentCreatePhaseBinding.viewWeeklyStructure.volumePicker.text = getFilledOutSegment().getFormattedDuration(getNonNullContext())
                }
            }
        }
    }

    private fun isCreateFirstPhase(): Boolean {
        return activity?.intent?.getBooleanExtra("IS_CREATE_FIRST_PHASE", false) ?: false
    }

    /**
     * Passes the current volume as a duration-only segment. The edited segment comes back to the
     * registerOnSegmentChange callback, which writes it into the request.
     */
    internal fun goToPickValue() {
        //launch activity
        val intent = Intent(activity,SegmentEditActivity::class.java)
        intent.putExtra("EDIT_TYPE", InnerEditOption.DURATION)
        intent.putExtra("TITLE", getStringFromRes(R.string.phase_duration))
        intent.putExtra("SEGMENT", getFilledOutSegment())
        intent.putExtra("SHOW_ONLY_DURATION_IN_HOURS", true)
        registerOnSegmentChange.launch(intent)
    }

    /**
     * Requires a non-null request and throws otherwise. The duration type is always Time, so the
     * editor starts from hours. hoursPerWeek is truncated, so 4.7 becomes 4 hours, while distance
     * and unit are passed through unchanged.
     */
    internal fun getFilledOutSegment(): Workout.Segment {
        val params = viewModel.phaseGenerateRequest.value!!
        return Workout.Segment(
            Workout.Segment.IntensityClass.rest,
            "",
            "",
            false,
            Workout.Segment.IntensityType.None,
            Workout.Segment.IntensityPercent(Math.max(0.0, 0.0).roundToInt()),
            0,
            0,
            0,
            params.volume.distanceUnit,
            Workout.Segment.DurationType.Time,
            params.volume.distancePerWeek,
            Workout.Segment.Duration(
                0,
                0,
                params.volume.hoursPerWeek.toInt(),
            ),
        )
    }

    internal fun updateWeeklyStructureAdapter() {
        // Called from the observer, so the grid is rebuilt whenever a new request is posted.
        weeklyStructure.submitList(getWeekDayItems())
    }

    internal fun updateTypeAdapter() {
        // Rebuilds the tab buttons with the current selection. A tap stores the chosen tab and
        // resubmits so the highlight moves; the request itself is not changed.
        workoutTypeAdapter.submitList(
            TrainingPlanWorkoutType.getWorkoutTypeTabRecyclerButtons(
                getNonNullContext(), viewModel.weekStructureSelectedTab
            ) {
                viewModel.weekStructureSelectedTab = it
                updateTypeAdapter()
            }
        )
    }

    /**
     * Returns an empty list when there is no request or no weekStructure. A day tap applies the
     * selected tab to that day on a deep copy and posts it, and the observer then redraws both
     * grids.
     */
    private fun getWeekDayItems(): List<DefaultAdapterItem> {
        return viewModel.phaseGenerateRequest.value?.let { params ->
            params.weekStructure?.let { struct ->
                struct.generateCircleWorkoutDayItems(getNonNullContext()) {
                    //copy and submit
                    val copyToChange = viewModel.phaseGenerateRequest.value?.deepCopy()
                    copyToChange?.weekStructure.updateDayStructure(
                        it, viewModel.weekStructureSelectedTab
                    )
                    viewModel.phaseGenerateRequest.postValue(
                        copyToChange
                    )
                }
            }
        } ?: listOf()
    }
}
