/*
 * Renders the user's active training plan on an analysis screen as two lists: a top list with the
 * plan header, description, overview chart, training conditions, event card and week picker, and a
 * bottom list with the selected week's totals, day circles and day-by-day items. Each emission of
 * the plan-with-membership observer rebuilds Monday-aligned week buckets into
 * viewModel.trainingPlans, then works out the current week, the default selected week and the week
 * labels. updateAdapter then reads that shared view-model state in a coroutine and submits both
 * lists on the main dispatcher. The week picker, the arrows, the chart metric selector and
 * background detail fetches change viewModel state and call updateAdapter again. Add, swap, save
 * and event actions go through activity-result launchers that must be registered before they are
 * launched.
 */
package com.lordeza.pioneer.analysis.currentplan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.github.kittinunf.result.Result
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.EstActual
import com.lordeza.pioneer.analysis.IntensityMarker
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.databinding.FragmentCurrentPlanBinding
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.addLogToAnalyticsWhenResumed
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getSecondsToHourMinuteFormat
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.toTrainingPlanDataSet
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.PercentageMetric
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.formatters.TemperatureMetric
import com.lordeza.pioneer.getstarted.v2.deletegetstarted.DeleteGetStartedTrainingPlanActivity
import com.lordeza.pioneer.getstarted.v2.deletegetstarted.DeleteGetStartedType
import com.lordeza.pioneer.items.DividerItem
import com.lordeza.pioneer.items.ExpandableTextItem
import com.lordeza.pioneer.items.ItemPickerWithSwitchArrows
import com.lordeza.pioneer.items.SimpleCardTextItem
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.TrainingConditionsItem
import com.lordeza.pioneer.items.VerticalImageDescriptionValueItem
import com.lordeza.pioneer.membership.BlockedMembershipCardItem
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.Intensity
import com.lordeza.pioneer.model.trainingplan.ExerciseRecommendedTiming
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.TrainingPlanWeek
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.power_calculator.EventCoordinator
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.reusable.GridSpacingItemDecoration
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.training_plans.TrainingPlanRunItem
import com.lordeza.pioneer.training_plans.WorkoutSummaryActivity
import com.lordeza.pioneer.training_plans.chart.RunningStressChartFormatter
import com.lordeza.pioneer.training_plans.chart.RunningStressChartItem
import com.lordeza.pioneer.training_plans.createflow.steps.CircleWorkoutDayItem
import com.lordeza.pioneer.training_plans.planbuilder.TrainingPlanWorkoutItem
import com.lordeza.pioneer.training_plans.planbuilder.exercise.ExerciseItem
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.WorkoutMenuOption
import com.lordeza.pioneer.training_plans.planbuilder.weekedit.WorkoutLibraryActivityPicker
import com.lordeza.pioneer.training_plans.planvisualizer.EventTrainingPlanHeaderItem
import com.lordeza.pioneer.training_plans.workoutpicker.WorkoutLibraryFilterPickerActivity
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.workout_lib.select_collection.SelectCollectionActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderViewModel

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

class CurrentPlanFragment : LordezaFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated by inflateLayoutTo, which must run before onViewCreated reads it.
     */
    internal lateinit var fragmentCurrentPlanBinding: FragmentCurrentPlanBinding
    /**
     * Taken from the activity's ViewModelProvider, so selectedOption, currentWeek, options,
     * trainingPlans and the detail caches persist across recreations of this fragment's view.
     */
    internal lateinit var viewModel: CurrentPlanFragmentViewModel
    /**
     * Handed to the week picker item; updateAdapter sets its phasesCount to the number of plan
     * weeks on every rebuild.
     */
    lateinit var dummyPhaseViewModelAdapter: DummyPhaseAdapter
    /**
     * Activity-scoped; it carries workoutToSaveToCollection and workoutToReschedule from this
     * fragment's menus to the screens and callbacks that use them.
     */
    private lateinit var lordezaViewModel: LordezaViewModel
    private lateinit var workoutBuilderViewModel: WorkoutBuilderViewModel
    private var supplementToReschedule: SupplementalInfo? = null
    /**
     * Receives the result of both workout pickers opened from addWorkoutToScheduledTrainingPlan;
     * assigned in setupRegistrations.
     */
    lateinit var registration: ActivityResultLauncher<Intent>
    /**
     * Receives the result of AddEventToTpActivity, opened from the "select event" item.
     */
    lateinit var addTpToTrainingPlanRegistration: ActivityResultLauncher<Intent>
    /**
     * Receives the collection chosen in SelectCollectionActivity after the SAVE_TO_LIBRARY menu
     * option.
     */
    lateinit var registerCreateWorkoutForCollectionResult: ActivityResultLauncher<Intent>


    /**
     * topAdapter holds plan-level items and the week picker; bottomAdapter holds only content for
     * the selected week.
     */
    var topAdapter: DefaultAdapter = CurrentPlanFragmentAdapter()
    var bottomAdapter: DefaultAdapter = DefaultAdapter()
    /**
     * Stays true until the first non-null plan emission, so only that first rebuild asks
     * updateAdapter to stop the refresh spinner; later spinner stops come from onRefresh or from
     * the null-plan and no-access branches.
     */
    var firstTimeLoadingAdapter = true


    override fun inflateLayoutTo(
        viewContainer: FrameLayout,
        layoutInflater: LayoutInflater
    ) {
        // attachToParent is true, so the binding root is added straight into the container
        // supplied by the base fragment.
        fragmentCurrentPlanBinding =
            FragmentCurrentPlanBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Proceeds only when the picker returns RESULT_OK and a non-null KEY_COLLECTION_ID extra;
        // a cancelled picker leaves workoutToSaveToCollection set.
        registerCreateWorkoutForCollectionResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val collectionId = it?.data?.getStringExtra("KEY_COLLECTION_ID")
                if (collectionId != null) {
                    createWorkoutInCollection(collectionId)
                }
            }
        }
    }

    /**
     * Saves the workout stashed by SAVE_TO_LIBRARY into the chosen collection. If nothing is
     * stashed, it returns without showing loading. Otherwise the stash is cleared before the
     * coroutine starts, so a second result cannot save the same workout twice. The view model call
     * returns an error or null. The snackbar and hideLoading run on the main dispatcher.
     */
    private fun createWorkoutInCollection(collectionID: String) {
        val workout = lordezaViewModel.workoutToSaveToCollection
        if (workout != null) {
            lordezaViewModel.workoutToSaveToCollection = null
            showLoading()
            launch {
                val errorToDisplay =
                    workoutBuilderViewModel.createWorkoutInCollection(
                        collectionID,
                        workout
                    )
                // View work must happen on the main thread, and the launch above may run on
                // another dispatcher.
                withContext(Dispatchers.Main) {
                    if (errorToDisplay != null) {
                        showSnackBarDefaultError(errorToDisplay)
                    }
                    hideLoading()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The workout builder model is scoped to this fragment, while the two view models below
        // are shared with the hosting activity.
        workoutBuilderViewModel = ViewModelProvider(this).get(WorkoutBuilderViewModel::class.java)
        viewModel = ViewModelProvider(requireActivity()).get(CurrentPlanFragmentViewModel::class.java)
        lordezaViewModel = ViewModelProvider(requireActivity()).get<LordezaViewModel>(LordezaViewModel::class.java)
        dummyPhaseViewModelAdapter = DummyPhaseAdapter(this)

        // Launchers are registered here, before any list item that launches them exists.
        setupRegistrations()
        fragmentCurrentPlanBinding.recyclerView.adapter = topAdapter
        fragmentCurrentPlanBinding.selectedWeekFragment.adapter = bottomAdapter
        fragmentCurrentPlanBinding.swipeView.isEnabled = true
        fragmentCurrentPlanBinding.swipeView.setOnRefreshListener(this)
        fragmentCurrentPlanBinding.emptyTextView.text = getStringFromRes(R.string.title_currently_no_active_plan)
        // isLoading is a constant true. The spinner turns on below, and the null-plan branch sets
        // it to !isLoading, which is false, so the spinner stops when no plan exists.
        val isLoading = true
        // Started without waiting; the list builds immediately and shows whatever environment
        // values the view model holds at that time.
        launch {
            viewModel.updateEnvironmentData()
        }
        fragmentCurrentPlanBinding.swipeView.isRefreshing = isLoading
        // Each emission is a pair of the plan data and a membership-access flag. There are three
        // outcomes: no access shows a blocked card, access without a plan shows the empty text and
        // clears both lists, and access with a plan recomputes the weeks and rebuilds.
        viewModel.observeUserTrainingPlanFullInfoWithMembershipAccess()
            .observe(
                viewLifecycleOwner,
                { (it, membershipAccess) ->
                    if (membershipAccess) {
                        fragmentCurrentPlanBinding.emptyTextView.visibleIf(it == null)
                        if (it == null) {
                            fragmentCurrentPlanBinding.swipeView.isRefreshing = !isLoading
                            topAdapter.submitList(arrayListOf())
                            bottomAdapter.submitList(arrayListOf())
                        } else {

                            // With a null start date the week computation is skipped, but
                            // updateAdapter still runs with whatever weeks and selection the view
                            // model already holds.
                            val planInfo = it.userPlanInfo?.userTrainingPlanInfo
                            val trainingPlanStartDate = planInfo?.startDate

                            if (trainingPlanStartDate != null) {
                                // Fills viewModel.trainingPlans and returns the last day shown:
                                // the Sunday of the plan's end week, or a later planned workout
                                // date.
                                val lastDayOfLastWeek =
                                    parseTrainingPlanWeeksGetEnd(
                                        trainingPlanStartDate,
                                        it.userPlanInfo,
                                        it
                                    )
                                // Monday on or before the start date. Every week index is counted
                                // from this day, so a plan starting on a Wednesday has that
                                // Wednesday in week 0.
                                val weekOfTrainingPlanStart =
                                    trainingPlanStartDate.toLocalDate()
                                        .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                                val today = LocalDate.now()
                                // Whole weeks from the start Monday to the Monday of today's week.
                                // The value is negative before the plan begins and larger than the
                                // last index after it ends. For a start Monday two weeks back and
                                // today a Thursday, it is 2.
                                val weekForCurrentDate = ChronoUnit.WEEKS.between(
                                    weekOfTrainingPlanStart,
                                    today.with(DayOfWeek.MONDAY)
                                ).toInt()

                                viewModel.currentWeek = weekForCurrentDate
                                // Index of the last week. For a start Monday M and a last day
                                // M+13, ChronoUnit.WEEKS gives 1, so numberWeeks is 2. A last day
                                // of M+9 also gives 1.
                                val lastWeekNumber = ChronoUnit.WEEKS.between(
                                    weekOfTrainingPlanStart,
                                    lastDayOfLastWeek
                                ).toInt()

                                val numberWeeks = lastWeekNumber + 1

                                // The default selection is set only while selectedOption is still
                                // null, and only when the first planned workout's sourceID equals
                                // this plan's id. Otherwise it stays null, and no week content or
                                // chart is built. If the plan has ended, the default is the last
                                // week; if it has not started, week 0; otherwise the current week.
                                if (viewModel.selectedOption == null && it.userWorkoutInfos.firstOrNull()?.userWorkoutInfo?.sourceID == planInfo.id.toString()){
                                    viewModel.selectedOption =
                                        when {
                                            lastDayOfLastWeek < today -> {
                                                lastWeekNumber
                                            }
                                            weekOfTrainingPlanStart > today -> {
                                                0
                                            }
                                            else -> {
                                                weekForCurrentDate
                                            }

                                        }
                                }

                                // One label per week index. Relative names are used for the weeks
                                // around currentWeek, and "Week N" (1-based) for the rest. With
                                // currentWeek 3, index 2 reads past week, 3 this week, 4 next
                                // week, and index 0 reads the singular week label plus " 1".
                                val options = (0 until numberWeeks).map { weekNum ->
                                    (
                                            viewModel.currentWeek?.let { currentWeekNumber ->
                                                when (weekNum) {
                                                    currentWeekNumber - 1 -> getStringFromRes(R.string.title_past_week)
                                                    currentWeekNumber -> getStringFromRes(R.string.summary_label_this_week)
                                                    currentWeekNumber + 1 -> getStringFromRes(R.string.title_next_week)
                                                    else -> getNonNullContext().resources.getQuantityString(
                                                        R.plurals.title_weeks_duration,
                                                        1
                                                    ) + " ${weekNum + 1}"
                                                }

                                            }
                                                ?: getNonNullContext().resources.getQuantityString(
                                                    R.plurals.title_weeks_duration,
                                                    1
                                                ) + " ${weekNum + 1}")
                                }
                                // The picker reads these labels by selectedOption, and the week
                                // sheet later maps a tapped label back to its index through this
                                // list.
                                viewModel.options = options
                            }

                            // After the first rebuild, the flag goes false, so plan updates no
                            // longer touch the spinner.
                            updateAdapter(firstTimeLoadingAdapter)
                            firstTimeLoadingAdapter = false
                        }
                    } else {
                        // Without membership access only a blocked card is shown; its action
                        // starts the purchase flow tagged with the analysis-tab source.
                        topAdapter.submitList(
                            arrayListOf(
                                BlockedMembershipCardItem(
                                    getStringFromRes(R.string.title_current_plan_analysis),
                                    getStringFromRes(R.string.title_current_plan_analysis_description),
                                    { MembershipUtil.startMembershipPurchaseFlow(requireBaseActivity(),
                                        SubscriptionSignUpSource.FEATURE_ANALYSIS_TAB)
                                    })
                            )
                        )
                        bottomAdapter.submitList(arrayListOf())
                        fragmentCurrentPlanBinding.swipeView.isRefreshing = false
                    }
                })
    }

    /**
     * Groups planned workouts, supplements and recorded runs by local date, then walks
     * Monday-aligned weeks from the plan's first week up to the end date. Each week becomes a
     * TrainingPlanWeek with seven per-day lists; a day without entries gets an empty list. The
     * full list goes into viewModel.trainingPlans, and the end date is returned for week counting.
     */
    private fun parseTrainingPlanWeeksGetEnd(
        trainingPlanStartDate: LocalDateTime,
        userPlanInfo: UserTrainingPlanInfoWithTrainingPlan,
        it: TrainingPlanInfoWithTrainingPlanWithUserWorkouts
    ): LocalDate {
        var firstDayOfFirstWeek =
            trainingPlanStartDate.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

        // A day can hold several planned workouts, so each date maps to a list.
        val planWorkouts = it.userWorkoutInfos.groupBy { it.userWorkoutInfo.date.toLocalDate() }
        // Supplements without a date fall under the null key. The walk below only looks up real
        // dates, so those supplements appear in no week.
        val planSupplements = it.supplementalInfos.groupBy { it.date?.toLocalDate() }
        // Only planned workouts can push the end date past the plan; recorded runs after the
        // plan's end do not add weeks.
        val lastActivityDate = planWorkouts.keys.maxOrNull()

        val userPlanInfoHere = userPlanInfo.userTrainingPlanInfo
        // Without an end date the plan is assumed to last 14 weeks; either way it ends on a Sunday
        val lastRacePlanDate = (userPlanInfoHere?.endDate?.minusSeconds(1)?.toLocalDate()
            ?: firstDayOfFirstWeek.plusWeeks(14))
            .with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))

        // The later of the plan's final Sunday and the last planned workout date, so workouts
        // scheduled past the plan end still get a week.
        val untilDate = if (lastActivityDate != null && lastActivityDate.isAfter(lastRacePlanDate)) {
            lastActivityDate
        } else {
            lastRacePlanDate
        }


        val trainingPlanWeekItems: ArrayList<TrainingPlanWeek> = arrayListOf()
        // Runs are keyed by filterableDate, while planned workouts use userWorkoutInfo.date.
        val currentPlanRunsMap = it.currentPlanRuns.groupBy { it.filterableDate().toLocalDate() }

        // The test compares a week's Monday with untilDate, so the week containing untilDate is
        // included. With a first Monday M and untilDate M+13, weeks start at M and M+7, and the
        // loop stops at M+14.
        while (firstDayOfFirstWeek <= untilDate) {
            val dailyWorkouts = arrayListOf<List<UserWorkoutInfoWithWorkout>>()
            val dailySupplements = arrayListOf<List<SupplementalInfo>>()
            val dailyActivities = arrayListOf<List<RunSummary>>()

            var currentDay = firstDayOfFirstWeek
            // Runs once per weekday, seven times; the index itself is unused, and currentDay
            // advances by one day each time.
            for (dayIndex in DayOfWeek.values().indices) {
                dailyWorkouts.add(planWorkouts[currentDay] ?: listOf())
                dailySupplements.add(planSupplements[currentDay] ?: listOf())
                dailyActivities.add(currentPlanRunsMap[currentDay] ?: listOf())
                currentDay = currentDay.plusDays(1)
            }
            trainingPlanWeekItems.add(
                TrainingPlanWeek(
                    dailyWorkouts,
                    dailyActivities,
                    dailySupplements,
                    firstDayOfFirstWeek
                )
            )
            // After seven steps currentDay is the next Monday, which starts the next week.
            firstDayOfFirstWeek = currentDay
        }

        // Shared with updateAdapter, the chart builders, the picker arrows and the phase
        // calculation; all of them index weeks by position in this list.
        viewModel.trainingPlans = trainingPlanWeekItems
        return untilDate
    }


    /**
     * Builds both lists inside a coroutine from a snapshot of the view model. A selection or
     * metric change therefore needs a new call to take effect. The bottom list's metric totals are
     * filled only as a side effect of building the day items, so they stay zero when no week is
     * selected. The spinner is stopped only when hideLoadingSpinner is true.
     */
    private fun updateAdapter(hideLoadingSpinner: Boolean = false) {
        launch {
            val numberOfDaysInAWeek = DayOfWeek.entries.size
            val units = MeasurementUnit.getGlobalVarUnit()

            val trainingPlans = viewModel.trainingPlans
            val selectedOption = viewModel.selectedOption
            val trainingPlanEvent = viewModel.trainingPlanEvent

            val currentUserTrainingPlanInfo = viewModel.currentUserTrainingPlan.value
            // The selected week is null whenever nothing is selected, and then the day items, day
            // circles and chart are all left out.
            val selectedWeek = if (selectedOption != null) trainingPlans.getSafe(selectedOption) else null
            val locale = Locale.getDefault()
            val today = LocalDate.now()

            // Estimated and actual totals of the selected week
            val activityNumbers = ActivityMetric.getTrainingPlanChartMetrics().associateWith { EstActual(it) }
            // One counter per Intensity value, summed from each planned workout's zones in the
            // filter below.
            val intensityZones = Intensity.values().map { 0 }.toIntArray()

            // For each day of the selected week: a header row, then either a rest-day card or the
            // day's supplements, workouts and runs, all flattened into one list.
            val weekCalendarItems = if (selectedOption != null && selectedWeek != null) {
                selectedWeek.dailyWorkouts.mapIndexed { index, dayOfWeekWorkoutList ->
                    val dayOfWeek = DayOfWeek.of(index % numberOfDaysInAWeek + 1)

                    // Editing is locked for every day of a past week, and for days before today in
                    // the current week; future weeks are always editable. With currentWeek 2,
                    // selecting week 1 locks all days, and selecting week 2 on a Wednesday locks
                    // Monday and Tuesday. A null currentWeek counts as 0.
                    val hideAddButton = if (selectedOption < viewModel.currentWeek ?: 0) {
                        true
                    } else selectedOption == (viewModel.currentWeek ?: 0) && dayOfWeek < LocalDate.now().dayOfWeek

                    val currentDay = selectedWeek.firstDayOfWeekLocalDate.plusDays(index.toLong())

                    val dayString = currentDay.dayOfWeek.getDisplayName(TextStyle.FULL, locale)
                    // Today, yesterday and tomorrow get words; any other day shows the short
                    // localized date. Yesterday is the day where today equals currentDay plus one.
                    val datePrefix = when {
                        today == currentDay -> getStringFromRes(R.string.title_today).toUppercaseLocale()
                        today == currentDay.plusDays(1) -> getStringFromRes(R.string.summary_label_yesterday).capitalizeWords()
                        today == currentDay.minusDays(1) -> getStringFromRes(R.string.title_tomorrow).capitalizeWords()
                        else -> { //show the date
                            currentDay.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT))
                        }
                    }


                    // Without the icon the header has nothing to tap; with it, a tap opens the
                    // add-workout sheet for this date.
                    val addIcon = if (hideAddButton) null else DrawUtil.getDrawable(R.drawable.ic_baseline_add)
                    val rightNoCondition =
                        SimpleTitleDescriptionIcon(
                            title = dayString,
                            description = datePrefix,
                            clickableIconDrawable = addIcon,
                            onEndViewClicked = {
                                addWorkoutToScheduledTrainingPlan(currentDay)
                            },
                            paddingTop = 0,
                            paddingBottom = 0
                        )

                    val dateOfWorkouts = dayOfWeekWorkoutList

                    val lhsAdapterItems = mutableListOf<DefaultAdapterItem>(rightNoCondition)

                    val dailyRuns = selectedWeek.dailyRuns.getSafe(index) ?: listOf()
                    val dailySupplements = selectedWeek.supplementalInfos.getSafe(index) ?: listOf()
                    // A day with no planned workout, run or supplement gets a single rest-day
                    // card.
                    if (dateOfWorkouts.isEmpty() && dailyRuns.isEmpty() && dailySupplements.isEmpty()) {
                        //Show restday
                        val restDay = getStringFromRes(R.string.rest_day)
                        lhsAdapterItems.add(
                            SimpleCardTextItem(
                                DrawUtil.colorText(
                                    SpannableString(restDay),
                                    restDay,
                                    ColorUtil.getColor(R.color.colorTextSecondary)
                                ),
                                backgroundColorRes = R.color.colorBackgroundTertiary
                            )
                        )
                    } else {
                        // A planned workout counts as done when its userWorkoutInfo id, as a
                        // string, appears among the workoutID values of that day's runs.
                        val alreadyCompletedWorkouts = dailyRuns.map { it.workoutID }.toSet()

                        val runWorkouts =
                            hashMapOf<String, Workout>()
                        // The filter both collects and accumulates. Every planned workout, done or
                        // not, adds its stress, duration and distance to the estimated totals and
                        // its zones to intensityZones. Done workouts store their Workout under
                        // activityID for the matching run item, and only workouts not yet done
                        // pass through to be listed.
                        val workoutsNotFound =
                            dateOfWorkouts.filter {
                                activityNumbers[ActivityMetric.STRESS]?.let { metric ->
                                    metric.estimated = metric.estimated + it.userWorkoutInfo.stress
                                }
                                activityNumbers[ActivityMetric.DURATION]?.let { metric ->
                                    metric.estimated = metric.estimated + it.userWorkoutInfo.duration
                                }
                                activityNumbers[ActivityMetric.DISTANCE]?.let { metric ->
                                    metric.estimated = metric.estimated + it.userWorkoutInfo.distance
                                }
                                val zones = it.userWorkoutInfo.intensityZones
                                // Covers every intensity counter; zones missing from the workout
                                // add 0.
                                for (i in 0..intensityZones.lastIndex) {
                                    val zoneValue = zones.getSafe(i) ?: 0
                                    intensityZones[i] += zoneValue
                                }

                                val userWorkoutAlreadyCompleted = alreadyCompletedWorkouts.contains(it.userWorkoutInfo.id.toString())
                                if (userWorkoutAlreadyCompleted) {
                                    it.workout?.let { workout ->
                                        runWorkouts[it.userWorkoutInfo.activityID] = workout
                                    }
                                }
                                !userWorkoutAlreadyCompleted
                            }


                        //Add the workouts and supplementals...
                        val exerciseItems = getExerciseItems(dailySupplements)

                        // Display order within a day: untimed supplements by date, pre-run
                        // supplements, remaining planned workouts, post-run supplements, then
                        // recorded runs.
                        val untimedSupplements = exerciseItems[null] ?: listOf()
                        lhsAdapterItems.addAll(untimedSupplements.sortedBy { it.supplement.date })

                        val preRunItems =
                            exerciseItems[ExerciseRecommendedTiming.PRE_RUN] ?: listOf()
                        lhsAdapterItems.addAll(preRunItems)

                        // Planned entries with no Workout object are dropped from the day list,
                        // though their numbers were already added to the estimated totals above.
                        val workouts = workoutsNotFound.mapNotNull { planWorkout ->
                            planWorkout.workout?.let { workoutNotNull ->
                                TrainingPlanWorkoutItem(
                                    workoutNotNull,
                                    planWorkout.filterableStress(),
                                    planWorkout.filterableDuration(),
                                    planWorkout.filterableDistance(),
                                    units,
                                    getNonNullContext(),
                                    {
                                        // Casts the host to MainActivity to reuse its
                                        // treadmill-run launcher, so this row only works inside
                                        // MainActivity.
                                        WorkoutSummaryActivity.goToUserWorkoutSummaryActivity(
                                            requireActivity(),
                                            planWorkout,
                                            planWorkout.userWorkoutInfo.date.toLocalDate(),
                                            (requireActivity() as MainActivity).registerForTreadmillStartRun
                                        )
                                    },
                                    if (hideAddButton) null else { { handleWorkoutMenuOption(currentDay, planWorkout) } },
                                    hideAddButton,
                                    backgroundColorRes = R.color.colorBackgroundTertiary,
                                    titleDividerColorRes = R.color.colorBackgroundFourth,
                                    overrideWorkoutName = planWorkout.getWorkoutTitleTakingIntoAccountIfRecommended(
                                        getNonNullContext()
                                    )
                                )
                            }
                        }
                        lhsAdapterItems.addAll(workouts)

                        val postRunSupplements =
                            exerciseItems[ExerciseRecommendedTiming.POST_RUN] ?: listOf()
                        lhsAdapterItems.addAll(postRunSupplements)

                        // Each recorded run adds its stress, duration and distance to the actual
                        // totals. Its power details and chart structure come from view-model
                        // caches keyed by run id; missing details become an empty map.
                        val runItems = dailyRuns.map { activity ->
                            val activityDetails = viewModel.activityDetails[activity.id]
                            val runChartStructureDetails = viewModel.workoutRunChartStructureDetails[activity.id]

                            activityNumbers[ActivityMetric.STRESS]?.let { metric ->
                                metric.actual = metric.actual + activity.stress
                            }
                            activityNumbers[ActivityMetric.DURATION]?.let { metric ->
                                metric.actual = metric.actual + activity.filterableDuration()
                            }
                            activityNumbers[ActivityMetric.DISTANCE]?.let { metric ->
                                metric.actual = metric.actual + activity.distance
                            }

                            TrainingPlanRunItem(
                                activity,
                                activityDetails ?: mapOf(),
                                runChartStructureDetails,
                                runWorkouts[activity.id.toString()],
                                units,
                                context = getNonNullContext(),
                                rowOnClick = {
                                    App.getAnalytics().logActivityEvent(AnalyticsUtil.Event.RunOpened, activity)
                                    PostRunActivity.openRun(activity, requireActivity())
                                }
                            )
                        }

                        // Starts a background load of chart details for this day's runs. When it
                        // fetches anything it calls updateAdapter again, so the run rows are
                        // rebuilt with the loaded data.
                        fetchDetailsToGraphIfRequired(dailyRuns, runWorkouts)

                        lhsAdapterItems.addAll(runItems)

                    }
                    lhsAdapterItems
                }.flatten()
            } else null

            val adapterItems = arrayListOf<DefaultAdapterItem>()
            val weeksCalendar = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            // Missing dates become empty strings, so the dates line can read " - ".
            val startDate = currentUserTrainingPlanInfo?.userTrainingPlanInfo?.startDate?.format(weeksCalendar)
                ?: ""
            val endDate = currentUserTrainingPlanInfo?.userTrainingPlanInfo?.endDate?.format(weeksCalendar) ?: ""


            // Falls back to the generic training-plan title when the name is null or empty.
            val titleText = currentUserTrainingPlanInfo?.trainingPlan?.name
                .orIfNullOrEmpty(getStringFromRes(R.string.title_training_plan))
            val titleItem = DrawUtil.changeTextSize(
                SpannableString(titleText),
                titleText,
                App.getInstance().resources.getDimensionPixelSize(R.dimen.text_title1)
            )
            val infoTitle = SimpleTitleDescriptionIcon(
                title = titleItem
            )

            // The week count comes from the built weeks, not from the plan's stored dates, so
            // weeks added for late workouts are counted.
            val subtitleItem =
                getNonNullContext().getPluralsWithAddedText(R.plurals.title_weeks_duration, trainingPlans?.size ?: 0, false)
            val datesTime = SimpleTitleDescriptionIcon(
                title = subtitleItem,
                description = "$startDate - $endDate",
                paddingTop = 0,
                paddingBottom = 0,
                drawableStart = R.drawable.ic_calendar_week
            )

            val divider = DividerItem(DrawUtil.getMarginNormal())

            adapterItems.addAll(arrayListOf(infoTitle, datesTime, divider))

            val descriptionText = getStringFromRes(R.string.plan_description)
            val descriptionItem =
                DrawUtil.changeTextSize(
                    SpannableString(descriptionText),
                    descriptionText,
                    DrawUtil.getDimenPixelSize(R.dimen.text_title2)
                )

            // The description heading and expandable text are added only when the plan has a
            // description.
            currentUserTrainingPlanInfo?.trainingPlan?.description?.let { descriptionString ->
                val descriptionTitle =
                    SimpleTitleDescriptionIcon(
                        title = descriptionItem,
                        paddingBottom = DrawUtil.getMarginHalf()
                    )
                val descriptionSubtitle = ExpandableTextItem(
                    descriptionString
                )
                adapterItems.addAll(
                    arrayListOf(
                        descriptionTitle,
                        descriptionSubtitle
                    )
                )
            }

            val overviewText = getStringFromRes(R.string.plan_overview)
            val overviewItem = DrawUtil.changeTextSize(
                SpannableString(overviewText),
                overviewText,
                DrawUtil.getDimenPixelSize(R.dimen.text_title2)
            )
            val overviewTitle =
                SimpleTitleDescriptionIcon(title = overviewItem, paddingBottom = DrawUtil.getMarginHalf())
            adapterItems.add(overviewTitle)

            // getRunningStressChartItem returns null when no week is selected, and then the chart
            // is left out.
            if (trainingPlans != null){
                getRunningStressChartItem(trainingPlans)?.let {
                    adapterItems.add(
                        it
                    )
                }
            }



            val trainingConditions = getTrainingConditions()
            adapterItems.add(trainingConditions)

            // Without user plan info there is neither an add-event item nor an event card.
            // Otherwise the select-event item shows when no event is paired, and the event card
            // shows when one is.
            currentUserTrainingPlanInfo?.userTrainingPlanInfo?.let { userTrainingPlanInfo ->
                val planId =
                    userTrainingPlanInfo.id
                if (trainingPlanEvent == null) {
                    adapterItems.add(
                        AddEventItem(
                            planId,
                            getStringFromRes(R.string.action_select) + " " + getStringFromRes(R.string.event)
                        ) {
                            // The plan id goes to AddEventToTpActivity; its OK result is handled
                            // by addTpToTrainingPlanRegistration.
                            val addEventToTpActivityIntent =
                                Intent(activity, AddEventToTpActivity::class.java).apply {
                                    putExtra("TRAINING_PLAN_ID", planId)
                                }
                            addTpToTrainingPlanRegistration.launch(addEventToTpActivityIntent)
                        }
                    )
                } else {
                    adapterItems.add(
                        getEventItem(trainingPlanEvent)
                    )
                }
            }

            // Kept equal to the number of built weeks so the picker's adapter has one page per
            // week.
            dummyPhaseViewModelAdapter.phasesCount = viewModel.trainingPlans?.size ?: 0

            adapterItems.add(
                DividerItem(DrawUtil.getMarginNormal(), DrawUtil.getMarginNormal())
            )
            val currentPlanId = viewModel.currentUserTrainingPlan.value?.userTrainingPlanInfo?.id
            // Arguments: the selected week's label and phase name, the selected index, the last
            // option index, and three callbacks (open the week sheet, previous week, next week).
            adapterItems.add(
                ItemPickerWithSwitchArrows(
                    R.drawable.ic_training_plan_weeks,
                    viewModel.options.getSafe(selectedOption),
                    viewModel.getPhaseNameOfOverallWeek(selectedOption),
                    selectedOption,
                    viewModel.options?.lastIndex,
                    R.drawable.ic_baseline_arrow_down_24,
                    dummyPhaseViewModelAdapter,
                    {
                        val phasesWeeks = DefaultBottomSheetFragment()
                        // weeks holds phase boundaries as (start, end) pairs, and lastPassedWeek
                        // tracks the end of the phase already given a header. With delimiters [-1,
                        // 3, 3, 7], week 0 moves lastPassedWeek to 3 and adds a header; weeks 1 to
                        // 3 add none; week 4 moves it to 7 and adds the next header. With no
                        // phases, lastPassedWeek stays -1, so every week tries to add a header.
                        var lastPassedWeek = -1
                        val weeks: MutableList<Float>? = getPhasesByWeeksWithCurrentPhase(1).first?.toMutableList()

                        phasesWeeks.titleString = getStringFromRes(R.string.title_select_week_action)
                        // Each week option, preceded by a header when a new phase starts
                        val options = viewModel.options?.mapIndexed { weekNumber, week ->
                            val adapterItemsWithWeeks = arrayListOf<LordezaBottomSheetOptionsAdapterItem>()
                            if (weekNumber > lastPassedWeek) {
                                weeks?.firstOrNull { it > lastPassedWeek }?.let {
                                    lastPassedWeek = it.toInt()
                                }
                                viewModel.getPhaseNameOfOverallWeek(weekNumber)
                                    ?.let {
                                        adapterItemsWithWeeks.add(
                                            LordezaBottomSheetOptionsAdapterItem(
                                                it,
                                                itemObject = "$it - $weekNumber",
                                                backgroundColorRes = R.color.colorBackground,
                                                clickable = false
                                            )
                                        )
                                    }
                            }
                            // When phases exist, week rows are indented under their headers; the
                            // row matching the current label is marked selected.
                            adapterItemsWithWeeks.add(
                                LordezaBottomSheetOptionsAdapterItem(
                                    (if (weeks == null) "" else "        ") + week,
                                    week == viewModel.options.getSafe(selectedOption)
                                )
                            )
                            adapterItemsWithWeeks
                        }

                        // Headers are built non-clickable, so only week rows trigger the listener.
                        phasesWeeks.items = (options ?: listOf()).flatten()
                        phasesWeeks.setOnOptionClickListener { clickedItem ->
                            val selectedIndex =
                                viewModel.options?.indexOfFirst {
                                    // Trimming removes the indentation, so the tapped text matches
                                    // its unindented label in options.
                                    it == clickedItem.text.trim().toString()
                                }
                            viewModel.selectedOption = selectedIndex
                            updateAdapter()
                        }
                        phasesWeeks.show(parentFragmentManager, "WeekPicker")
                    },
                    { // Previous week
                        // Stops at week 0; a null selection makes the arrow do nothing.
                        viewModel.selectedOption?.let { selected ->
                            if (selected > 0) {
                                viewModel.selectedOption = selected - 1
                                updateAdapter()
                            }
                        }
                    },
                    { // Next week
                        // Stops at the last built week.
                        viewModel.selectedOption?.let { selected ->
                            if (selected < (viewModel.trainingPlans?.lastIndex ?: 0)) {
                                viewModel.selectedOption = selected + 1
                                updateAdapter()
                            }
                        }
                    },
                    currentPlanId
                )
            )

            // Bottom list order: the three metric totals, the day circles, a divider, then the
            // day-by-day items.
            val bottomFragAdapterItems = arrayListOf<DefaultAdapterItem>()

            // Force-unwrapped: getTrainingPlanChartMetrics must include STRESS, DISTANCE and
            // DURATION, or this throws.
            val averageStressItem = getWeekMetricItems(
                arrayListOf(
                    activityNumbers[ActivityMetric.STRESS]!!,
                    activityNumbers[ActivityMetric.DISTANCE]!!,
                    activityNumbers[ActivityMetric.DURATION]!!
                )
            )
            bottomFragAdapterItems.add(averageStressItem)

            getWeekPreviewBlocks(selectedWeek)?.let {
                bottomFragAdapterItems.add(it)
            }

            bottomFragAdapterItems.add(
                DividerItem(DrawUtil.getMarginNormal(), DrawUtil.getMarginQuarter(), DrawUtil.getMarginNormal(), DrawUtil.getMarginNormal())
            )

            bottomFragAdapterItems.addAll(weekCalendarItems ?: listOf())

            // Both lists are submitted together on the main dispatcher, so the top and bottom
            // lists always come from the same snapshot.
            withContext(Dispatchers.Main) {
                topAdapter.submitList(adapterItems)
                bottomAdapter.submitList(bottomFragAdapterItems)
                if (hideLoadingSpinner) {
                    fragmentCurrentPlanBinding.swipeView.isRefreshing = false
                }
            }
        }

    }

    /**
     * Wraps each supplement in an ExerciseItem whose key joins its list index, date and completed
     * flag, so two supplements on the same date still get distinct keys. The label is the
     * recommended-timing title when one exists, and the type falls back to the note string. The
     * result is grouped by recommended timing, with untimed supplements under the null key.
     */
    private fun getExerciseItems(supplements: List<SupplementalInfo>): Map<ExerciseRecommendedTiming?, List<ExerciseItem>> {
        val exerciseItems = supplements.mapIndexed { index, supplement ->
            val label = supplement.exercise?.recommendedTiming?.let { getStringFromRes(it.titleRes) }
            ExerciseItem(
                "$index-${supplement.date}-${supplement.completed}",
                supplement,
                label,
                getStringFromRes(supplement.exercise?.type?.stringRes
                    ?: R.string.exercise_type_note),
                R.color.colorBackgroundTertiary,
                R.color.colorBackgroundFourth,
                supplement.isEditableOrDeletable(),
                onMenuClicked = {
                    ExerciseItem.showSupplementMenuOptions(supplement, lordezaViewModel, this)
                }
            )
        }

        return exerciseItems.groupBy { it.supplement.exercise?.recommendedTiming }
    }

    /**
     * Shows the workout menu for one planned workout on one day. MOVE_TO is filtered out of the
     * sheet, so its branch cannot be picked from here. The other options swap, repeat, delete,
     * reschedule or save the workout.
     */
    private fun handleWorkoutMenuOption(currentDay: LocalDate, it: UserWorkoutInfoWithWorkout) {
        val workoutOptions = DefaultBottomSheetFragment()
        val swapAction =
           WorkoutMenuOption.entries.filter { option -> option != WorkoutMenuOption.MOVE_TO }
        workoutOptions.items = swapAction.map { option ->
            LordezaBottomSheetOptionsAdapterItem(
                option.getDisplayTitle(getNonNullContext()),
                endDrawable = option.endDrawable,
                itemObject = option,
                textColorRes = option.textColorRes
            )
        }
        workoutOptions.setOnOptionClickListener { selectedOption ->
            when (selectedOption.itemObject as WorkoutMenuOption) {
                WorkoutMenuOption.SWAP -> {
                    // The order matters: addWorkoutToScheduledTrainingPlan clears
                    // userWorkoutToReplace first, so setting it afterwards keeps this workout
                    // marked for replacement when the picker result arrives.
                    addWorkoutToScheduledTrainingPlan(currentDay)
                    viewModel.userWorkoutToReplace = it
                }

                WorkoutMenuOption.REPEAT -> {
                    // Loading is shown before addWorkoutOnDay runs in the coroutine, copying this
                    // workout to the same day.
                    showLoading()
                    launch {
                        addWorkoutOnDay(it, currentDay)
                    }
                    doNothing()
                }

                WorkoutMenuOption.DELETE -> deleteUserWorkout(it)
                WorkoutMenuOption.MOVE_TO -> doNothing()
                WorkoutMenuOption.RESCHEDULE -> {
                    // Stashed in the shared view model for whichever callback handles the chosen
                    // date; the day chooser starts at the workout's current date.
                    lordezaViewModel.workoutToReschedule = it
                    val rescheduleDate = it.userWorkoutInfo.date.toLocalDate()
                    Util.displayChooseDayFragment(requireActivity(), rescheduleDate)
                }
                WorkoutMenuOption.SAVE_TO_LIBRARY -> {
                    // The workout's estimates are overwritten with this plan entry's values before
                    // the workout is stashed, so the saved copy carries the plan's numbers.
                    it.workout?.estimateStress = it.filterableStress()
                    it.workout?.estimateDistance = it.filterableDistance()
                    it.workout?.estimateDuration = it.filterableDuration()

                    lordezaViewModel.workoutToSaveToCollection = it.workout
                    val selectCollectionActivityIntent =
                        Intent(activity, SelectCollectionActivity::class.java)
                    // The chosen collection returns through
                    // registerCreateWorkoutForCollectionResult, which calls
                    // createWorkoutInCollection.
                    registerCreateWorkoutForCollectionResult.launch(selectCollectionActivityIntent)
                }
            }.exhaustive()
        }
        workoutOptions.show(parentFragmentManager, "AddWorkoutOptions")
    }

    /**
     * Builds one column per metric. The headline is the actual value, formatted with no decimals
     * and followed by RSS, the distance unit or the hour unit; any metric other than stress or
     * distance uses the hour unit. The caption shows the abbreviated "estimated" label with the
     * planned value: duration is formatted as hours and minutes from the seconds value, and
     * metrics outside the three get an empty value.
     */
    private fun getWeekMetricItems(metrics: List<EstActual>): DefaultAdapterItem {
        val units = MeasurementUnit.getGlobalVarUnit()
        val numberFormat = NumberFormat.getNumberInstance().apply { maximumFractionDigits = 0 }

        val metricCols = metrics.map { metric ->
            val correctedFormat = RunningStressChartItem.getCorrectFormatForChartCol(metric.metric, metric.actual.toFloat(), units, metric.actual.toFloat(), numberFormat, metric.actual.toFloat())

            val titleText = correctedFormat + " " + when (metric.metric) {
                ActivityMetric.STRESS -> getStringFromRes(R.string.unit_only_rss)
                ActivityMetric.DISTANCE -> units.getUnitDistanceString(getNonNullContext())
                else -> getStringFromRes(R.string.unit_only_hour)
            }
            val metricPercentTitle = DrawUtil.changeTextSize(
                DrawUtil.colorText(
                    SpannableString(titleText),
                    titleText,
                    ColorUtil.getColor(R.color.colorText)
                ),
                titleText,
                App.getInstance().resources.getDimensionPixelSize(R.dimen.text_headline)
            )

            val descriptionText = getNonNullContext().getString(R.string.estimated_abbreviated) + " " + when (metric.metric) {
                ActivityMetric.STRESS -> StressMetric(metric.estimated).getFormattedStringWithUnit(getNonNullContext())
                ActivityMetric.DISTANCE -> DistanceMetric(metric.estimated, units, 1).getFormattedStringWithUnit(getNonNullContext())
                ActivityMetric.DURATION -> metric.estimated.toFloat().getSecondsToHourMinuteFormat(false)
                else -> ""
            }
            val metricPercentDescription = DrawUtil.changeTextSize(
                DrawUtil.colorText(
                    SpannableString(descriptionText),
                    descriptionText,
                    ColorUtil.getColor(R.color.colorTextSecondary)
                ),
                descriptionText,
                App.getInstance().resources.getDimensionPixelSize(R.dimen.text_super_small)
            )

            // iconRes is force-unwrapped, so every metric passed in must have an icon.
            VerticalImageDescriptionValueItem(
                DrawUtil.getDrawable(metric.metric.iconRes!!),
                metricPercentTitle,
                metricPercentDescription,
                R.color.colorTransparent,
                R.color.colorBackgroundFourth,
                metric.metric.colorRes
            )
        }


        return DefaultItemWithAdapter(
            InnerRecyclerType.VERTICAL,
            metrics.size,
            getNonNullContext(),
            metricCols,
            horizontalMargin = DrawUtil.getMarginNormal()
        )
    }

    /**
     * Opens a sheet of workout sources for the given day; CREATE_NEW is left out of the sheet. It
     * first clears userWorkoutToReplace, so a plain add never replaces anything; SWAP sets it
     * again after calling this. The day is stored in dayToAddWorkout before a picker launches, and
     * both pickers report back through registration.
     */
    private fun addWorkoutToScheduledTrainingPlan(currentDay: LocalDate) {
        viewModel.userWorkoutToReplace = null

        val workoutOptions = DefaultBottomSheetFragment().also {
            it.items =
                WorkoutToAddOption.values().filter { it != WorkoutToAddOption.CREATE_NEW }.map { option ->
                    LordezaBottomSheetOptionsAdapterItem(option.getDisplayTitle(getNonNullContext()), itemObject = option)
                }
            it.setOnOptionClickListener {
                viewModel.dayToAddWorkout = currentDay
                when (val option = it.itemObject as WorkoutToAddOption) {
                    WorkoutToAddOption.EASY,
                    WorkoutToAddOption.WORKOUT,
                    WorkoutToAddOption.LONG_RUN -> {
                        // Opens the filtered picker only when the option defines a workout type;
                        // otherwise the tap does nothing beyond storing the day.
                        option.tpWorkoutType?.let {
                            WorkoutLibraryFilterPickerActivity.gotoWorkoutLibraryFilteredPickerActivity(
                                requireActivity(),
                                it,
                                registration
                            )
                        }
                        doNothing()
                    }
                    WorkoutToAddOption.CREATE_NEW -> { }
                    WorkoutToAddOption.FROM_WORKOUT_LIBRARY -> {
                        val workoutLibraryPickerIntent = Intent(activity, WorkoutLibraryActivityPicker::class.java)
                        registration.launch(workoutLibraryPickerIntent)
                    }
                }.exhaustive()
            }
        }

        workoutOptions.show(parentFragmentManager, "AddWorkoutOptions")
    }

    /**
     * Serializes detail fetches. Several rebuilds can start fetches at once, and each fetch ends
     * in another updateAdapter call.
     */
    val actDetsToSearchMutex = Mutex()

    /**
     * Loads power and chart details for the given runs through the view model, then rebuilds the
     * lists. The skip check inside the lock ends the rebuild cycle once every run's details are
     * present and no workout chart is pending.
     */
    private fun fetchDetailsToGraphIfRequired(
        runsToDisplay: List<RunSummary>,
        workoutsForRuns: HashMap<String, Workout>
    ) {
        launch {
            actDetsToSearchMutex.withLock {
                // Skip when the runs' details are already loaded and no workout chart needs an update
                if (
                    runsToDisplay.isEmpty() ||
                    (
                            viewModel.activityDetails.keys.containsAll(runsToDisplay.map { it.id }) &&
                                    viewModel.actsToUpdateWorkoutChart.isNullOrEmpty()
                            )
                ) return@launch

                // The context is captured before the suspending fetch.
                val contextNotNull = getNonNullContext()
                viewModel.fetchRunPowers(runsToDisplay, workoutsForRuns, contextNotNull)
                updateAdapter()
            }
        }
    }

    /**
     * Builds a row of seven day circles for the selected week, or returns null when no week is
     * selected. Each circle shows the short weekday name, the first letter of each planned
     * workout's type and that type's colour. Days before today are dimmed to 30% alpha and get
     * tertiary text. DayOfWeek.values()[index] assumes at most seven day lists, which
     * parseTrainingPlanWeeksGetEnd always produces.
     */
    private fun getWeekPreviewBlocks(
        selectedWeek: TrainingPlanWeek?
    ): DefaultAdapterItem? {
        if (selectedWeek == null) return null
        val numberOfDaysInAWeek = DayOfWeek.values().size

        val dailyWorkouts = selectedWeek.dailyWorkouts
        val today = LocalDate.now()
        val locale = Locale.getDefault()

        val weeklyProgram = dailyWorkouts.mapIndexed { index, week ->

            val workoutTypes = week.mapNotNull { it.workout?.trainingPlanActivityType }

            val isHidden = selectedWeek.let {
                it.firstDayOfWeekLocalDate.plusDays(index.toLong()) < today
            }

            val dayOfTheWeekLetter = DayOfWeek.values()[index].getDisplayName(TextStyle.SHORT, locale)
            val workoutInitials = workoutTypes.map { it.getDisplayText(getNonNullContext()).first().toString() }

            CircleWorkoutDayItem(
                dayOfTheWeekLetter,
                workoutInitials,
                workoutTypes.map { if (isHidden) ColorUtil.colorWithAlpha(it.colorInt, 0.3) else it.colorInt },
                ColorUtil.getColor(if (isHidden) R.color.colorTextTertiary else R.color.colorTextSecondary)
            )
        }
        return DefaultItemWithAdapter(
            InnerRecyclerType.VERTICAL,
            numberOfDaysInAWeek,
            getNonNullContext(),
            weeklyProgram,
            listOf(GridSpacingItemDecoration(numberOfDaysInAWeek, DrawUtil.getMarginEigth(), false)),
            horizontalMargin = DrawUtil.getMarginHalf()
        )
    }

    /**
     * Builds the card for the paired event. The header shows the second value of
     * powerCalculationForEvent when present, and tapping it opens the event editor. The long-press
     * action opens a sheet to unpair the event from the plan or delete it.
     */
    private suspend fun getEventItem(userEvent: UserEventDetail): DefaultAdapterItem {
        return DefaultItemWithAdapter(innerRecyclerType = InnerRecyclerType.VERTICAL,
            context = getNonNullContext(),
            items = arrayListOf(
                EventTrainingPlanHeaderItem(
                    userEvent,
                    viewModel.powerCalculationForEvent?.second,
                    getNonNullContext(),
                    {
                        EventCoordinator.editEvent(
                            requireActivity(),
                            userEvent
                        )
                    },
                    {
                        DefaultBottomSheetFragment().also { bottomSheetFragment ->
                            bottomSheetFragment.items =
                                EventLongTapOption.values()
                                    .map {
                                        LordezaBottomSheetOptionsAdapterItem(
                                            getStringFromRes(it.displayStringRes),
                                            itemObject = it,
                                            textColorRes = it.textColor
                                        )
                                    }
                            bottomSheetFragment.setOnOptionClickListener {
                                when (it.itemObject as EventLongTapOption) {
                                    EventLongTapOption.UNPAIR -> {
                                        viewModel.unpairWorkoutFromTrainingPlan()
                                        { errorToDisplay ->
                                            if (isAdded && isActive) {
                                                showSnackBarDefaultError(errorToDisplay)
                                            }
                                        }
                                    }
                                    EventLongTapOption.DELETE -> {
                                        deleteEventPrompt(userEvent)
                                    }
                                }
                            }
                            bottomSheetFragment.show(parentFragmentManager, bottomSheetFragment.tag)
                        }
                    }
            )),
            verticalPadding = DrawUtil.getMarginNormal(),
            horizontalMargin = DrawUtil.getMarginNormal()
        )
    }

    /**
     * Asks for confirmation; the destructive action sits on the negative button. On success the
     * event is removed through viewModel.deleteEvent; on failure the error goes to a snackbar.
     * Cancel only closes the dialog.
     */
    private fun deleteEventPrompt(userEvent: UserEventDetail) {
        AlertDialog.Builder(getNonNullContext())
            .setTitle(R.string.alert_title_delete_event)
            .setMessage(R.string.alert_message_delete_event)
            .setNegativeButton(R.string.action_delete) { _, _ ->
                FuelUtil.deleteUserEvent(userEvent.userEvent) { _, _, result ->
                    when (result) {
                        is Result.Success -> {
                            viewModel.deleteEvent(userEvent)
                        }
                        is Result.Failure -> {
                            val ex = result.error
                            showSnackBarDefaultError(ex)
                        }
                    }
                }
            }
            .setNeutralButton(
                R.string.action_cancel
            ) { _, _ -> }
            .show()
    }

    /**
     * Builds the training-conditions block: a heading, a card with average temperature and
     * humidity, and a caption naming the 90-day window. Each value string is styled in three
     * passes: the unit text is resized to headline size, the unit is superscripted, and the number
     * is bolded. A missing value shows as "-".
     */
    private fun getTrainingConditions(): DefaultAdapterItem {

        val daysInTraining = 90
        val trainingConditions = SimpleTextItem(
            getStringFromRes(R.string.title_training_conditions),
            paddingStart = DrawUtil.getMarginNormal(),
            maxLines = 1,
            paddingEnd = DrawUtil.getMarginHalf(),
            paddingBottom = 0
        )

        val temperatureTrainingConditions = getStringFromRes(
            R.string.description_last_days_average,
            daysInTraining
        )

        val tempType = TemperatureUnitType.userPreferredTemperatureUnit
        val temp = viewModel.temperature
        val tempNumberFormat = NumberFormat.getInstance().apply {
            maximumFractionDigits = 0 }
        val temperatureFormattedString =
            DrawUtil.boldify(
                DrawUtil.toSuperScript(
                    DrawUtil.changeTextSize(
                        SpannableString(
                            TemperatureMetric(
                                temp,
                                tempType
                            ).getFormattedStringWithUnit(getNonNullContext())
                        ),
                        " " + tempType.unitText,
                        DrawUtil.getDimenPixelSize(R.dimen.text_headline)
                    ),
                    " °"
                ),
                temp?.let { tempNumberFormat.format(temp) } ?: "-"
            )

        val humidityValue = viewModel.humidity
        val humidityFormattedString = DrawUtil.boldify(
            DrawUtil.toSuperScript(
                DrawUtil.changeTextSize(
                    SpannableString(PercentageMetric(humidityValue).getFormattedStringWithUnit(getNonNullContext())),
                    " %",
                    DrawUtil.getDimenPixelSize(R.dimen.text_headline)
                ),
                " %"
            ),
            humidityValue?.let { tempNumberFormat.format(humidityValue) } ?: "-"
        )

        // A two-column spacing decoration over a one-column inner list.
        val decorations = arrayListOf(GridSpacingItemDecoration(2, DrawUtil.getMarginEigth(), false))

        val conditionsAdapterItems = arrayListOf<DefaultAdapterItem>(
            trainingConditions,
            TrainingConditionsItem(
                getStringFromRes(R.string.title_training_conditions),
                temperatureFormattedString,
                getStringFromRes(R.string.title_temperature),
                humidityFormattedString,
                getStringFromRes(R.string.msg_humidity)
            ),
            SimpleTextItem(
                temperatureTrainingConditions,
                paddingTop = DrawUtil.getMarginHalf(),
                paddingStart = DrawUtil.getMarginQuarter(),
                textColorRes = R.color.colorTextTertiary,
                textSizeRes = R.dimen.text_caption2,
                paddingEnd = DrawUtil.getMarginHalf(),
                paddingBottom = 0
            )
        )

        return DefaultItemWithAdapter(
            InnerRecyclerType.VERTICAL,
            1,
            getNonNullContext(),
            conditionsAdapterItems,
            decorations,
            verticalPadding = DrawUtil.getMarginHalf()
        )
    }

    /**
     * Builds the overview bar chart across all weeks for the chosen metric, or returns null when
     * no week is selected. Intensity zones use a separate stacked builder. For other metrics, each
     * week's planned total comes from its workouts and its actual total from its runs. Weeks up to
     * the current week get a signed difference label, and later weeks get an empty one. The
     * selected week gets an outline as tall as the larger of the two totals.
     */
    private fun getRunningStressChartItem(trainingPlans: List<TrainingPlanWeek>): DefaultAdapterItem? {
        val sumStressSummaries = hashMapOf<Int, String>()
        // Positive and negative patterns both carry a sign, so a difference of 20 reads "+20" and
        // -15 reads "-15".
        val df = DecimalFormat("+#;-#")

        val units = MeasurementUnit.getGlobalVarUnit()
        //Actual data
        val activityMetric =
            viewModel.chartSelectedMetric
        df.maximumFractionDigits = 0

        val allScores = arrayListOf<Float>()
        val selectedOption = viewModel.selectedOption?:return null
        // With no current week every week counts as past, since no index exceeds the list size.
        val currentWeek = viewModel.currentWeek ?: trainingPlans.size

        val barData = if (activityMetric == ActivityMetric.INTENSITY_ZONES) {
            val (data, scores) = getIntensityZonesBarDataForChart(trainingPlans, selectedOption)
            allScores.addAll(scores)
            data
        } else {
            val planData = ArrayList<BarEntry>()
            val finishedPlan = ArrayList<BarEntry>()
            val actualData = ArrayList<BarEntry>()
            val estActualError = ArrayList<BarEntry>()
            val estimatedData = ArrayList<BarEntry>()

            //Create chart data
            trainingPlans.forEachIndexed { index, week ->
                val workoutValue = getValForWeek(week.dailyWorkouts, activityMetric)
                val activityValue = getValForWeek(week.dailyRuns, activityMetric)
                allScores.add(workoutValue)
                allScores.add(activityValue)


                val diff = activityValue - workoutValue
                val string = if(index > currentWeek) ""
                else RunningStressChartItem.getCorrectFormatForChartCol(activityMetric, diff, units, diff, df, diff)

                sumStressSummaries[index] = string

                val isFutureWeek = index > (viewModel.currentWeek ?: trainingPlans.size)
                val actPlanNumbers = EstActual(activityMetric, workoutValue.toDouble(), activityValue.toDouble(), isFutureWeek)

                val yValue = index.toFloat()
                val dataPoint = BarEntry(yValue, workoutValue, actPlanNumbers)

                if (index == selectedOption) {
                    val max = max(workoutValue, activityValue)
                    val dataPoint = BarEntry(yValue, max, actPlanNumbers)
                    estimatedData.add(dataPoint)
                }

                // Future weeks draw the plan in a muted colour. In past weeks an over-plan week
                // draws a grey planned bar, and an under-plan week draws its actual value as a 60%
                // alpha bar; equal weeks add neither.
                if (isFutureWeek) {
                    planData.add(dataPoint)
                } else {
                    if (workoutValue > activityValue) {
                        finishedPlan.add(dataPoint)
                    } else if (workoutValue < activityValue) {
                        val errorPoint = BarEntry(yValue, activityValue, actPlanNumbers)
                        estActualError.add(errorPoint)
                    } else {
                        doNothing()
                    }
                }

                // Bars for weeks up to now are drawn in the full metric colour, up to the lower of
                // plan and actual. With plan 100 and actual 120, a 60% alpha bar reaches 120 and
                // the full bar 100, so the overshoot shows lighter. With plan 100 and actual 80, a
                // grey 100 bar sits behind an 80 bar.
                if (index <= (viewModel.currentWeek ?: trainingPlans.size)) {

                    val minusOrPlusFromEstimated: Float = if (activityValue > workoutValue) {
                        activityValue - diff
                    } else activityValue
                    val actualDataPoint = BarEntry(yValue, minusOrPlusFromEstimated, actPlanNumbers)

                    actualData.add(actualDataPoint)
                }
            }

            //fill the chart set
            val futureDataBarSet = planData.toTrainingPlanDataSet(R.color.colorBackgroundFifth)
            val actDataNegativeSet = finishedPlan.toTrainingPlanDataSet(R.color.colorBackgroundFourth)
            val metricColor = activityMetric.colorRes ?: R.color.colorLordezaOrange
            val actualDataPositiveSet =
                estActualError.toTrainingPlanDataSet(
                    metricColor,
                    barColorAlpha = 0.6
                )
            val pastDataSet = actualData.toTrainingPlanDataSet(
                metricColor
            )
            val estimatedDataSet =
                estimatedData.toTrainingPlanDataSet(
                    R.color.colorTransparent,
                    outlinedColor = R.color.colorWhite,
                    outlineWidth = 0.5f
                )

            // Order sets the drawing order: future, grey plan, overshoot, actual, then the
            // selected-week outline on top.
            val dataSets = arrayListOf<IBarDataSet>(futureDataBarSet, actDataNegativeSet, actualDataPositiveSet, pastDataSet, estimatedDataSet)
            BarData(dataSets)
        }
        val format = NumberFormat.getInstance().apply { minimumIntegerDigits = 2 }


        //Get week overview
        val (weeks, selectedWeek) = getPhasesByWeeksWithCurrentPhase(selectedOption)

        // Picking a metric in the chart stores it in chartSelectedMetric and rebuilds, so the
        // choice persists across rebuilds.
        return RunningStressChartItem(
            RunningStressChartItem.getTitleWithUnit(getNonNullContext(), activityMetric, units),
            barData,
            RunningStressChartFormatter(sumStressSummaries),
            description = activityMetric.aboutMessageStringRes?.let { getStringFromRes(it) } ?: "",
            listMetrics = ActivityMetric.getTrainingPlanChartMetrics(),
            selectedMetric = activityMetric,
            groupedPhases = weeks,
            currentPhase = selectedWeek,
            selectedOption = selectedOption,
            datasetLabels = if (activityMetric == ActivityMetric.INTENSITY_ZONES) {
                Intensity.getLabelsWithColors()
            } else null,
            comparingArray = allScores
        ) {
            (it as? ActivityMetric)?.let {
                viewModel.chartSelectedMetric = it
                updateAdapter()
            }
        }
    }


    // Returns the start and end week of each phase as consecutive values, and the index of the phase holding the selected week
    private fun getPhasesByWeeksWithCurrentPhase(selectedOption: Int): Pair<FloatArray?, Int?> {
        // Phase days are counted from the plan's start date, but weeks start on Monday, so every
        // phase after the first is shifted by the days between that Monday and the start date.
        val currentUserTrainingPlan = viewModel.currentTrainingPlanInfoWithTrainingPlan.value
        val phases = currentUserTrainingPlan?.trainingPlan?.phases
        val lastWeekIndex = (viewModel.trainingPlans ?: listOf()).lastIndex
        val daysBetween = (lastWeekIndex + 1) * 7

        val daysBetweenRemainder = currentUserTrainingPlan?.userTrainingPlanInfo?.startDate?.let {
            val start = it.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            ChronoUnit.DAYS.between(start, it).toInt()
        } ?: 0

        // The remainder above is computed first, but plans without phases return (null, null), and
        // callers then skip phase headers and highlighting.
        if (phases == null) return Pair(null, null)

        var currentPhase: Int? = null
        var phaseStartWeek = -1f
        val phaseDelimiters = arrayListOf<Float>()
        // Phases starting on or after the last built day are dropped.
        val keptPhases = phases.filter { it.startDay < daysBetween }
        keptPhases.forEachIndexed { index, phase ->
            val start = if (phase.startDay == 0) phase.startDay else phase.startDay + daysBetweenRemainder
            val phaseDays = phase.endDay + daysBetweenRemainder + 1 - start
            var weeks = phaseDays / 7
            // Only the first and last kept phases round a partial week up; middle phases truncate.
            if ((index == 0 || index == keptPhases.lastIndex) && phaseDays % 7 != 0) {
                weeks++
            }
            val phaseEndWeek = weeks + phaseStartWeek
            val delimiters = listOf(phaseStartWeek, min(phaseEndWeek, lastWeekIndex.toFloat()))
            // A phase holds week indexes from its start delimiter plus one through its unclamped
            // end delimiter.
            if (selectedOption < phaseEndWeek.toInt() + 1 && phaseStartWeek.toInt() + 1 <= selectedOption) {
                currentPhase = index
            }
            phaseDelimiters.addAll(delimiters)
            // The next phase starts from the unclamped end, so the clamping only affects the
            // stored delimiters.
            phaseStartWeek = phaseEndWeek
        }
        return Pair(phaseDelimiters.toFloatArray(), currentPhase)
    }

    /**
     * Builds stacked bars of planned time per intensity zone for every week, summing the five zone
     * values of all the week's workouts. Bar heights are the sums divided by 3600, while the
     * undivided sums are returned for comparison scaling. Weeks from the current week on use full
     * zone colours, earlier weeks 50% alpha, and the selected week is also outlined.
     */
    private fun getIntensityZonesBarDataForChart(trainingPlans: List<TrainingPlanWeek>, selectedOption: Int?): Pair<BarData, List<Float>> {
        val resultsDataSet = ArrayList<BarEntry>()
        val finishedPlan = ArrayList<BarEntry>()
        val estActualError = ArrayList<BarEntry>()
        val listOfValues = arrayListOf<Float>()
        trainingPlans.forEachIndexed { index, week ->
            var intensitySums = floatArrayOf(0f, 0f, 0f, 0f, 0f)
            week.dailyWorkouts.flatten().forEach { workout ->
                for (zone in 0..intensitySums.lastIndex) {
                    intensitySums[zone] =
                        intensitySums[zone] + (workout.userWorkoutInfo.intensityZones.getSafe(zone) ?: 0f).toFloat()
                }
            }

            // Stacked bars are drawn from the highest zone down
            intensitySums = intensitySums.reversedArray()

            val intensities = Intensity.values()
            val yValue = index.toFloat()

            val dataPoint = BarEntry(
                yValue,
                intensitySums.map { it / 3600 }.toFloatArray(),
                intensitySums.reversed().mapIndexedNotNull { zoneIndex, entryValue ->
                    intensities.getSafe(zoneIndex)?.let {
                        IntensityMarker(
                            it,
                            entryValue.toInt()
                        )
                    }
                }
            )
            listOfValues.addAll(intensitySums.toList())

            if (selectedOption != null && index == selectedOption) {
                resultsDataSet.add(dataPoint)
            }

            // With a null current week, every week is treated as earlier and drawn faded.
            if (index >= (viewModel.currentWeek ?: trainingPlans.size)) {
                finishedPlan.add(dataPoint)
            } else {
                estActualError.add(dataPoint)
            }
        }
        // Colours are reversed to match the reversed stack order of the bar values.
        val intensityColors = Intensity.getIntensityColors().asReversed()

        val finishedTrainingBarSet =
            finishedPlan.toTrainingPlanDataSet(intensityColors)
        val actDataPositiveSet =
            estActualError.toTrainingPlanDataSet(intensityColors, barColorAlpha = 0.5)
        val actDataResults = resultsDataSet.toTrainingPlanDataSet(
            R.color.colorTransparent,
            outlinedColor = R.color.colorWhite,
            outlineWidth = 0.5f
        )

        val dataSets = arrayListOf<IBarDataSet>(finishedTrainingBarSet, actDataPositiveSet, actDataResults)
        return Pair(BarData(dataSets), listOfValues)
    }

    /**
     * Sums one metric over every item of every day in a week; null values count as 0. Any metric
     * other than stress or duration falls through to distance.
     */
    fun getValForWeek(
        dailyWorkouts: List<List<CalendarItem>>,
        selectedMetric: ActivityMetric
    ): Float = dailyWorkouts.sumOf {
        it.sumOf { itit ->
            when (selectedMetric) {
                ActivityMetric.STRESS -> itit.filterableStress() ?: 0.0
                ActivityMetric.DURATION -> itit.filterableDuration() ?: 0.0
                else -> itit.filterableDistance() ?: 0.0
            }

        }
    }.toFloat()

    /**
     * Triggered by pulling the list. It refreshes environment data, then downloads or updates
     * runs, in that order within one coroutine. A non-null download result carries an error type
     * and the downloaded runs to showRefreshError. The spinner is stopped on the main dispatcher
     * in every path that reaches the end.
     */
    override fun onRefresh() {
        fragmentCurrentPlanBinding.swipeView.isRefreshing = true
        launch {
            viewModel.updateEnvironmentData()
            val result = CalendarDownloader().downloadOrUpdateRuns()

            result?.let { (errorType, downloadedRuns) ->
                withContext(Dispatchers.Main){
                    showRefreshError(errorType, downloadedRuns)
                }
            }
            withContext(Dispatchers.Main){
                fragmentCurrentPlanBinding.swipeView.isRefreshing = false
            }
        }
    }

    private fun onItemSelectedUpdate() {
        updateAdapter()
    }


    /**
     * Deleting a workout that belongs to an unfinished get-started flow opens the dedicated delete
     * screen and returns. Any other workout needs confirmation; the destructive action is on the
     * negative button, and loading is shown before the delete request runs in a coroutine.
     */
    private fun deleteUserWorkout(userWorkout: UserWorkoutInfoWithWorkout) {
        if (GlobalVar.isWorkoutPartOfUncompletedGetStartedFlow(userWorkout.itemId)) {
            DeleteGetStartedTrainingPlanActivity.startActivity(
                requireActivity(),
                DeleteGetStartedType.DELETE_WORKOUT
            )
            return
        }

        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.alert_title_delete_workout)
            .setMessage(R.string.calendar_alert_delete_workout_msg)
            .setNegativeButton(R.string.action_delete) { _, _ ->
                showLoading()
                launch {
                    requestDeleteUserWorkout(userWorkout)
                }
            }
            .setNeutralButton(
                R.string.action_cancel
            ) { _, _ -> }
            .show()
    }

    /**
     * Both launchers act only on RESULT_OK and show loading before handing the result to a
     * coroutine: picked workouts go to handleWorkoutPickedResult, picked events to
     * handleEventPickedResult.
     */
    private fun setupRegistrations() {
        registration =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    showLoading()
                    launch {
                        handleWorkoutPickedResult(it)
                    }
                }
            }

        addTpToTrainingPlanRegistration =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    showLoading()
                    launch {
                        handleEventPickedResult(this, it)
                    }
                }
            }
    }

    /**
     * Does nothing when the fragment is not added; the container is nullable in the binding, so
     * the scroll is skipped when it is absent.
     */
    fun scrollToTop(smooth: Boolean = true) {
        if(isAdded){
            if (smooth) {
                fragmentCurrentPlanBinding.recyclerViewContainer?.smoothScrollTo(0, 0)
            } else {
                fragmentCurrentPlanBinding.recyclerViewContainer?.scrollTo(0, 0)
            }
        }
    }

    /**
     * Logs the screen view only when the host is MainActivity with the analysis tab selected; the
     * log is deferred until the fragment is resumed.
     */
    override fun logAnalyticScreenView() {
        launch {
            val fragment = this@CurrentPlanFragment
            val activityMain = (fragment.activity as? MainActivity)
            activityMain?.let { mainActivity ->
                if (mainActivity.currentTab == BottomTab.ANALYSIS) {
                    fragment.addLogToAnalyticsWhenResumed()
                }
            }
        }
    }
}
