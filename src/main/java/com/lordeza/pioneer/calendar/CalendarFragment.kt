/*
 * Shows the user's calendar as one vertical list of day rows, built from calendar data observed
 * through the activity-scoped view model. Each day gets its runs, workouts, events and supplements
 * wrapped in per-day embedded items, or one empty filler row, and month titles act as headers.
 * updateCalendar turns each data update into rows, records the loaded date range and the span of
 * today's rows, and submits the list. scrollToDate then finds a day's row, first widening the view
 * model's date filter a year at a time when that day is not yet loaded. Menu actions call the
 * server through FuelUtil and then update or delete local rows through the view model.
 */
package com.lordeza.pioneer.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.BackgroundRecyclerColorType
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.calendar.items.CalendarEventMenuItem
import com.lordeza.pioneer.calendar.items.CalendarEventWorkoutItem
import com.lordeza.pioneer.calendar.items.CalendarItemEvent
import com.lordeza.pioneer.calendar.items.CalendarItemTitle
import com.lordeza.pioneer.calendar.items.CalendarItemWorkout
import com.lordeza.pioneer.calendar.items.CalendarRow
import com.lordeza.pioneer.calendar.items.CalendarRowEntityEmbeddedItem
import com.lordeza.pioneer.calendar.items.CalendarRunSummaryCard
import com.lordeza.pioneer.calendar.items.CalendarRunSummaryMenuItem
import com.lordeza.pioneer.calendar.pairworkout.PairWorkoutFragment
import com.lordeza.pioneer.extensions.atEndOfDay
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.firstKeyOrNull
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.goneIfNot
import com.lordeza.pioneer.extensions.lastKeyOrNull
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.openUriWithChooser
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visibleIfNot
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.getstarted.v2.deletegetstarted.DeleteGetStartedTrainingPlanActivity
import com.lordeza.pioneer.getstarted.v2.deletegetstarted.DeleteGetStartedType
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.filter.ViewFilterType
import com.lordeza.pioneer.model.trainingplan.ExerciseRecommendedTiming
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.post_run.ShareRunFragment
import com.lordeza.pioneer.power_calculator.EventCoordinator
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.run_report.RunReportActivity
import com.lordeza.pioneer.training_plans.WorkoutSummaryActivity
import com.lordeza.pioneer.training_plans.planbuilder.exercise.ExerciseItem
import com.lordeza.pioneer.training_plans.planbuilder.exercise.ExerciseMenuOption
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.SnackbarUtil
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.temporal.ChronoUnit
import kotlin.math.roundToInt

/**
 * The hosting activity may implement OnFragmentInteractionListener. Without it, starting a workout
 * run from a menu falls back to reopening the main calendar.
 */
class CalendarFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {
    companion object {
        /**
         * Multiplier on DrawUtil.marginNormal for the scroll offset in scrollToDate. With a margin
         * of 16 px the offset would be 16 × 3.75 = 60 px, rounded to the nearest integer.
         */
        val STICKY_MONTH_HEADER_TIMES_NORMAL_MARGIN = 3.75

        /**
         * Builds the footpath page address from the global user id and the given run id. It is
         * only called when the run reports footpath data.
         */
        private fun getFootpathVisualizationUrl(runId: Long): String {
            return "https://www.runpower.example/powercenter/athletes/${GlobalVar.userId}/footpath-visualizations?runId1=${runId}"
        }

        /**
         * Builds the card for one run, with all its tap and menu actions bound to the given
         * fragment and view model, so a run card can be built outside this fragment. The ratio and
         * margin parameters pass straight through to the card. pairWorkout is only handed on to
         * the unpair paths of the delete and unpair-workout actions.
         */
        fun getCalendarItem(
            item: RunSummary,
            sourceDrawable: Drawable?,
            unit: MeasurementUnit,
            fragment: LordezaFragment,
            lordezaViewModel: LordezaViewModel,
            pairWorkout: UserWorkoutInfoWithWorkout? = null,
            constraintDimensionRatio: String? = null,
            firstMetricMarginTop: Int = DrawUtil.marginHalf,
            inBetweenMetricMargin: Int = DrawUtil.marginHalf,
            runCardViewMarginVertical: Int = DrawUtil.marginNormal
        ): CalendarRunSummaryCard {
            // Null when the run has no footpath data, so the card receives no footpath action at
            // all rather than one that does nothing.
            val openFootpathVisualizationPlot: (() -> Unit)? = if (item.hasFootpathData()) {
                {
                    // The activity is resolved at tap time, so a card whose fragment has lost its
                    // activity ignores the tap.
                    fragment.getActivity()?.let {
                        it.openUriWithChooser(getFootpathVisualizationUrl(item.id))
                    }
                }
            } else {
                null
            }

            return CalendarRunSummaryCard(
                summary = item,
                startDrawable = sourceDrawable,
                unit = unit,
                context = fragment.nonNullContext,
                rowOnClick = {
                    App.analytics.logActivityEvent(AnalyticsUtil.Event.RunOpened, item)

                    if (fragment.isAdded) {
                        // Guarded by isAdded, so the run only opens while the fragment is
                        // attached. The analytics event above is logged either way.
                        PostRunActivity.openRun(
                            run = item,
                            requireActivity = fragment.requireBaseActivity()
                        )
                    }
                },
                favoriteOnClick = fun() {
                    // Optimistic toggle: the flipped value is written locally first, then sent to
                    // the server. If favorite was false, the local row becomes true at once. On a
                    // server error the original, unflipped item is written back and an error
                    // snackbar shows.
                    val favorite = item.favorite
                    lordezaViewModel.update(item.copy(favorite = !favorite))
                    FuelUtil.updateFavoriteTo(item.id, !favorite, onFavoriteError = { message ->
                        lordezaViewModel.update(item)
                        fragment.getActivity()?.showSnackBarError(message)
                    })
                },
                tagOnClick = fun() {
                    // Opens the run report screen, passing the run id under RUN_ID.
                    fragment.getActivity()?.let { activity ->
                        activity.startActivity(
                            Intent(
                                activity,
                                RunReportActivity::class.java
                            ).apply {
                                putExtra("RUN_ID", item.id)
                            })
                    }
                    doNothing()
                },
                footpathOnClick = openFootpathVisualizationPlot,
                onCreateMenuItem = { _ ->
                    val bottomSheet = DefaultBottomSheetFragment()
                    bottomSheet.items = CalendarRunSummaryMenuItem.getMenuItems(
                        isPairedToWorkout = item.workoutID.isNotEmpty(),
                        isPairedToEvent = (item.eventId != null && item.eventId != 0L)
                    ).map { menuItem ->
                        LordezaBottomSheetOptionsAdapterItem(
                            text = fragment.nonNullContext.getString(menuItem.menuDisplayString),
                            itemObject = menuItem,
                            textColorRes = menuItem.colorRes
                        )
                    }
                    bottomSheet.onClickListener = { menuOptionView ->
                        val activity = fragment.requireBaseActivity()
                        when (menuOptionView.itemObject as CalendarRunSummaryMenuItem) {
                            // The menu offered depends on whether workoutID is non-empty and
                            // whether eventId is non-null and non-zero. Deleting a run whose
                            // paired workout belongs to the unfinished get-started flow is blocked
                            // until the user unpairs. The workout id comes from parsing workoutID,
                            // so an empty or non-numeric id yields null and takes the ordinary
                            // delete path.
                            CalendarRunSummaryMenuItem.DELETE -> {
                                val workoutId = item.workoutID.toLongOrNull()
                                if (workoutId != null && GlobalVar.isWorkoutPartOfUncompletedGetStartedFlow(workoutId)) {
                                    val getStartedState = GlobalVar.startedFlowDoneState
                                    // The title and the string embedded in the message depend on
                                    // the estimation method. EASY_RUNS gets the critical power
                                    // estimation wording; any other value, or a null state, gets
                                    // the testing week wording.
                                    val getStartedCPEst = getStartedState?.cpEstimationMethod
                                    AlertDialog.Builder(activity)
                                        .setTitle(if (getStartedCPEst == GetStartedFlowDone.EASY_RUNS) R.string.run_paired_to_critical_power_estimation else R.string.run_paired_to_testing_week)
                                        .setMessage(
                                            activity.getStringWithEmbeddedRes(
                                                R.string.to_delete_the_run_first_unpair_the_workout,
                                                if (getStartedCPEst == GetStartedFlowDone.EASY_RUNS) R.string.critical_power_estimation else R.string.testing_week
                                            )
                                        )
                                        .setNegativeButton(R.string.action_unpair) { _, _ ->
                                            activity.launch(
                                                Dispatchers.IO
                                            ) {
                                                // pairRunSummary receives the paired workout passed
                                                // into getCalendarItem, which is null when the
                                                // caller did not supply one. It is launched from the
                                                // activity with the IO dispatcher.
                                                pairRunSummary(lordezaViewModel, pairWorkout, item, activity)
                                            }
                                        }
                                        .setNeutralButton(R.string.action_cancel) { _, _ -> }
                                        .show()
                                } else {
                                    // Ordinary delete: the server deletion comes first and local
                                    // rows change only after it succeeds. A failed request leaves
                                    // the calendar untouched and shows the error.
                                    AlertDialog.Builder(activity)
                                        .setTitle(R.string.alert_title_delete_run)
                                        .setMessage(R.string.alert_message_delete_run)
                                        .setNegativeButton(R.string.action_delete) { _, _ ->
                                            FuelUtil.deleteRun(
                                                runID = item.id
                                            ) { _, _, result ->
                                                when (result) {
                                                    is Result.Success -> {
                                                        val _json = result.value
                                                        fragment.launch {
                                                            // workoutId is the value parsed above and may be
                                                            // null for an unpaired run; deleteSummaryWithWorkout
                                                            // receives it as is.
                                                            deleteSummaryWithWorkout(workoutId, lordezaViewModel, item)
                                                        }
                                                    }
                                                    is Result.Failure -> {
                                                        val error = result.error
                                                        activity.showSnackBarDefaultError(error)
                                                    }
                                                }
                                            }
                                        }
                                        .setNeutralButton(R.string.action_cancel) { _, _ -> }
                                        .show()
                                }
                                doNothing()
                            }
                            // Opens the pairing dialog for this run, preset to the local date of
                            // the run's timestamp.
                            CalendarRunSummaryMenuItem.PAIR_TO_ -> {
                                Util.displayDialogFragment(
                                    activity.supportFragmentManager,
                                    PairWorkoutFragment.newInstance(
                                        runSummary = item,
                                        date = DateUtil.timestampToLocalDate(
                                            item.timestamp
                                        )
                                    ),
                                    "pair_workout_fragment"
                                )
                                doNothing()
                            }
                            CalendarRunSummaryMenuItem.UNPAIR_WORKOUT -> {
                                // Both unpair actions are launched from the activity on the IO
                                // dispatcher and receive the activity along with the run.
                                activity.launch(
                                    Dispatchers.IO
                                ) {
                                    pairWorkoutAndShowError(lordezaViewModel, pairWorkout, item, activity)
                                }
                                doNothing()
                            }
                            CalendarRunSummaryMenuItem.UNPAIR_EVENT -> {
                                activity.launch(Dispatchers.IO) {
                                    pairUserEventAndShowError(lordezaViewModel, item, activity)
                                }
                                doNothing()
                            }
                            CalendarRunSummaryMenuItem.SHARE -> {
                                // A new share fragment is created on every tap and gets the run id
                                // as its RUN_ID argument.
                                ShareRunFragment().also { shareFragment ->
                                    shareFragment.arguments = Bundle()
                                    shareFragment.arguments?.putLong(
                                        "RUN_ID",
                                        item.id
                                    )
                                    // The class name serves as both the fragment tag and the back
                                    // stack name.
                                    val tag = shareFragment::class.java.name
                                    if (!activity.supportFragmentManager.fragments.contains(
                                            shareFragment
                                        )
                                    ) {
                                        // Added over the fragmentLayout container with fade
                                        // animations for enter and pop, and pushed on the back
                                        // stack so Back removes it. commitAllowingStateLoss lets
                                        // the commit proceed after the activity has saved its
                                        // state, where commit would throw.
                                        activity.supportFragmentManager.beginTransaction()
                                            .setCustomAnimations(
                                                R.anim.fade_in,
                                                R.anim.fade_out,
                                                R.anim.fade_in,
                                                R.anim.fade_out
                                            )
                                            .add(R.id.fragmentLayout, shareFragment, tag)
                                            .addToBackStack(tag)
                                            .commitAllowingStateLoss()
                                    }
                                }
                                doNothing()
                            }
                        }.exhaustive()
                    }
                    bottomSheet.show(fragment.requireBaseActivity().supportFragmentManager, bottomSheet.tag)
                },
                constraintDimensionRatio = constraintDimensionRatio,
                firstMetricMarginTop = firstMetricMarginTop,
                inBetweenMetricMargin = inBetweenMetricMargin,
                runCardViewMarginVertical = runCardViewMarginVertical
            )
        }

        /**
         * Asks for confirmation, then deletes a workout. A workout still inside the unfinished
         * get-started flow is not deleted here: the dedicated delete activity is started instead,
         * with the optional launcher for its result, and the method returns.
         * finishActivityAfterDeletingWkt is forwarded to deleteWorkoutAndNotify; this fragment's
         * own menu passes false.
         */
        fun askToDeleteWorkout(
            item: UserWorkoutInfoWithWorkout,
            lordezaFragment: LordezaFragment,
            lordezaViewModel: LordezaViewModel,
            finishActivityAfterDeletingWkt: Boolean = true,
            registerCancelEstimation: ActivityResultLauncher<Intent>? = null
        ) {
            if (GlobalVar.isWorkoutPartOfUncompletedGetStartedFlow(item.itemId)) {
                val activity = lordezaFragment.requireActivity()
                DeleteGetStartedTrainingPlanActivity.startActivity(
                    activity,
                    DeleteGetStartedType.DELETE_WORKOUT,
                    registerCancelEstimation = registerCancelEstimation
                )
                return
            }

            AlertDialog.Builder(lordezaFragment.requireActivity())
                .setTitle(R.string.alert_title_delete_workout)
                .setMessage(R.string.calendar_alert_delete_workout_msg)
                .setNegativeButton(R.string.action_delete) { dialog, id ->
                    lordezaFragment.showLoading()
                    // The loading indicator is shown before the IO work starts.
                    // deleteWorkoutAndNotify receives the fragment, so it is where completion is
                    // reported.
                    lordezaFragment.launch(Dispatchers.IO) {
                        deleteWorkoutAndNotify(
                            item,
                            lordezaViewModel,
                            lordezaFragment,
                            finishActivityAfterDeletingWkt
                        )
                    }
                }
                .setNeutralButton(R.string.action_cancel) { dialog, id -> }
                .show()
        }
    }

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach. Null
     * means starting a workout run falls back to redirecting to the main calendar.
     */
    internal var listener: OnFragmentInteractionListener? = null

    /**
     * These overrides of the base recycler fragment's settings keep pull to refresh on and give
     * the list no top or bottom padding.
     */
    override var swipeToRefreshEnabled: Boolean = true
    override var paddingTopBottom: Int? = 0
    /**
     * Passed to ChooseDayFragment from chooseDay and replaced through newDisplayModeChosen; it
     * defaults to Stress.
     */
    private var cellDisplayMode =
        DayCellDisplayMode.Stress

    /**
     * Adapter positions spanning today's rows: first is today's first row and second is one past
     * its last. Null when today lies outside the built range, which hides the today chip.
     */
    var todayIndexInRecycler: Pair<Int, Int>? = null
    /**
     * One-shot scroll target. It starts at today so the first data load scrolls there, and may be
     * replaced by the SCROLL_TO_DATE intent extra. updateCalendar clears it when used.
     */
    var scrollToOnNextUpdate = LocalDate.now()

    /**
     * The coroutine building the latest row list; updateCalendar cancels it before starting
     * another.
     */
    private var updateCalendarJob: Job? = null
    /**
     * Both range fields are set by calendarItemsToCalendarRows and read by chooseDay and
     * gotoRescheduleScreen, so they are uninitialized until the first row build has run.
     */
    private lateinit var startDate: LocalDate
    private lateinit var endDate: LocalDate

    internal lateinit var lordezaViewModel: LordezaViewModel
    lateinit var registerForStartTreadmillRun: ActivityResultLauncher<Intent>

    /**
     * Left empty: the list content comes from the observed calendar data.
     */
    override fun updateScreenContent() {
        //NO-OP
    }

    override fun logAnalyticScreenView() {
        //NO-OP
    }

    /**
     * Pull to refresh widens the loaded range. The stored start is moved to the first of its
     * month, one year is subtracted, and the result is clamped to the downloader floor; the end
     * stays. A stored start on day 17 of a month gives that month's first day one year earlier.
     * Afterwards the list scrolls to the first of the original start month, not to the new start.
     */
    override fun onRefresh() {
        // Assumes the filter already holds a range; a null value here throws.
        val storedDateRange = lordezaViewModel.localDateFilterLiveData.value!!
        val useTargetDate = LocalDate
            .of(storedDateRange.first.year, storedDateRange.first.month, 1)

        lordezaViewModel.localDateFilterLiveData.postValue(
            Pair(
                DateUtil.max(
                    useTargetDate.minusYears(1L),
                    CalendarDownloader.DOWNLOADER_OLDEST_DATE
                ).atStartOfDay(),
                storedDateRange.second
            )
        )

        // fixed 3s wait for the date range above to be applied before refreshing
        launch {
            delay(Duration.ofSeconds(3L).toMillis())

            // Scrolling touches views, so it runs on the main dispatcher after the wait.
            withContext(Dispatchers.Main) {
                scrollToDate(
                    useTargetDate
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment is the swipe view's refresh listener, so a pull calls onRefresh.
        recyclerBinding.swipeView.setOnRefreshListener(this)

        // Without an item animator, list resubmits and the notifyItemChanged call in scrollToDate
        // apply without change animations.
        recyclerBinding.recyclerView.itemAnimator = null

        // A SCROLL_TO_DATE extra of -1, the default here, means none was given. A real timestamp
        // is honored only when the host is a CalendarActivity, and it replaces today as the first
        // scroll target.
        activity?.intent?.getLongExtra("SCROLL_TO_DATE", -1L)?.let { longDate ->
            if (longDate != -1L && requireActivity() is CalendarActivity) {
                scrollToOnNextUpdate = DateUtil.timestampToLocalDate(longDate)
            }
        }

        // Scoped to the activity, so fragments of the same activity share this view model and its
        // date filter.
        lordezaViewModel = ViewModelProvider(requireActivity()).get(LordezaViewModel::class.java)

        // Registered during view creation, before the fragment starts, as the Activity Result API
        // requires. A workout summary started with this launcher may return a WORKOUT_ID. A
        // RESULT_OK result with an id other than -1 starts a treadmill run for that workout
        // through the listener.
        registerForStartTreadmillRun = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    data.getLongExtra("WORKOUT_ID", -1L)
                        .takeIf { it != -1L }?.let { workoutId ->
                            launch {
                                listener?.startRun(
                                    isOutdoor = false,
                                    isTreadmillRun = true,
                                    workoutId = workoutId
                                )
                            }
                        }
                }
            }
        }

        // Rows holding a CalendarItemTitle are the ones the decoration treats as headers.
        recyclerBinding.recyclerView.addItemDecoration(
            HeaderItemDecoration(
                recyclerBinding.recyclerView,
                isHeaderText = {
                    adapter.itemList?.getSafe(it) is CalendarItemTitle
                }
            )
        )
        recyclerBinding.recyclerView.layoutManager =
            CalendarRowLayoutManager(
                nonNullContext,
                LinearLayoutManager.VERTICAL,
                false
            )

        // When access to the race power calculator changes, every bound row is redrawn for the new
        // access state.
        MembershipUtil.onAccessToPaidFeatureChanged(
            paidFeature = PaidFeature.RACE_POWER_CALCULATOR,
            lifecycleOwner = viewLifecycleOwner
        ) {
            recyclerBinding.recyclerView.adapter?.notifyDataSetChanged()
        }

        // Each emission of calendar data triggers a full rebuild of the row list through
        // updateCalendar. Observing with viewLifecycleOwner stops updates once the view is
        // destroyed.
        lordezaViewModel
            .getCalendarLiveData(nonNullContext, coroutineContext).observe(viewLifecycleOwner) {
                logd(Tag.CALENDAR, "calendar live data changed")

                updateCalendar(it)
            }

        recyclerBinding.centeredChip.text = getStringFromRes(R.string.title_today)

        // Shows the today chip only when today's rows lie entirely outside the visible range, and
        // points its arrow toward them. With today at (40, 43) and rows 10 to 20 visible, 20 < 40
        // shows the chip; 40 <= 10 is false and 43 >= 20 is true, so it points down. With rows 50
        // to 60 visible, 50 > 43 shows it and 40 <= 50 points it up.
        recyclerBinding.recyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
            if (!isAdded) {
                // Scroll callbacks can arrive after detach; touching the views is skipped then.
                return@setOnScrollChangeListener
            }

            // No today span means today was not built into the list, so there is nothing to jump
            // to.
            if (todayIndexInRecycler == null) {
                recyclerBinding.centeredChip.goneIfNot()
                return@setOnScrollChangeListener
            }

            val layoutManager = recyclerBinding.recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

            if (lastVisibleItem < todayIndexInRecycler!!.first ||
                firstVisibleItem > todayIndexInRecycler!!.second) {
                recyclerBinding.centeredChip.visibleIfNot()
            } else {
                recyclerBinding.centeredChip.goneIfNot()
            }

            if (todayIndexInRecycler!!.first <= firstVisibleItem) {
                // Today is above the visible rows
                recyclerBinding.centeredChip.setChipIconResource(R.drawable.baseline_arrow_circle_up_24)
            } else if (todayIndexInRecycler!!.second >= lastVisibleItem) {
                // Today is below the visible rows
                recyclerBinding.centeredChip.setChipIconResource(R.drawable.baseline_arrow_circle_down_24)
            } else {
                doNothing()
            }
        }

        recyclerBinding.centeredChip.setOnClickListener {
            // Tapping the chip scrolls to today, widening the loaded range first if needed.
            scrollToDate(LocalDate.now())
        }
    }

    /**
     * Picks up the host as listener only if it implements the interface; otherwise listener keeps
     * its value, which is null after a detach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to the host it left.
        listener = null
    }

    /**
     * Implemented by the hosting activity to start a run; workoutId is null for a run without a
     * workout.
     */
    interface OnFragmentInteractionListener {
        fun startRun(isOutdoor: Boolean, isTreadmillRun: Boolean = false, workoutId: Long? = null)
    }

    /**
     * Opens the day picker on the date of the first fully visible row, or on today when that
     * position holds no CalendarRow. The picker gets the loaded range and the current display
     * mode. Before the first row build the lateinit range is unset, and the resulting exception is
     * logged instead of opening the picker.
     */
    fun chooseDay() {
        val firstVisiblePosition = (recyclerBinding.recyclerView.layoutManager as? LinearLayoutManager)!!
            .findFirstCompletelyVisibleItemPosition()
        val centerFragment = adapter.itemList?.getSafe(firstVisiblePosition) as? CalendarRow

        val centeredDate = centerFragment?.date ?: LocalDate.now()

        try {
            Util.displayDialogFragment(
                requireActivity().supportFragmentManager,
                ChooseDayFragment.newInstance(
                    ChooseDayInfo(
                        startDate = startDate,
                        endDate = endDate,
                        currentVisibleDate = centeredDate,
                        cellDisplayMode = cellDisplayMode
                    ),
                    canLoadMoreDates = true
                ),
                "choose_day_fragment"
            )
        } catch (e: UninitializedPropertyAccessException) {
            logd("Exception due to not having loaded calendar yet: ${e.message}")
        }
    }

    /**
     * Stores the display mode chosen in the day picker so the next chooseDay call passes it back.
     */
    fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {
        cellDisplayMode = displayMode
    }

    /**
     * Sends the edited run to the server and writes it locally only on success, so the calendar
     * shows no edit the server rejected. A failure message shows only while the fragment is still
     * added, since the snackbar is anchored to the recycler view.
     */
    fun updateRun(runSummary: RunSummary) {
        FuelUtil.updateRunReportRun(
            runSummary = runSummary,
            onSuccess = {
                lordezaViewModel.update(runSummary)
            },
            onFailure = { error ->
                if (isAdded) {
                    SnackbarUtil.makeError(
                        recyclerBinding.recyclerView, "Failed to update run: ${error.message}", 0
                    ).show()
                }
            })
    }

    /**
     * Waits, 500 ms by default, then scrolls on the main dispatcher. updateCalendar calls it right
     * after submitting a new list.
     */
    fun scrollToDateWithDelay(
        date: LocalDate,
        delay: Duration = Duration.ofMillis(500L)
    ) {
        launch {
            kotlinx.coroutines.delay(delay.toMillis())

            withContext(Dispatchers.Main) {
                scrollToDate(date)
            }
        }
    }

    /**
     * If the date lies on or before the loaded start, the range is pushed back one more year and
     * the call repeats after 2s. It keeps doing this until the loaded start is earlier than the
     * date or has reached the downloader floor; only then does the list scroll.
     */
    fun scrollToDate(date: LocalDate) {
        // Does nothing until onViewCreated has set the view model.
        if (!this::lordezaViewModel.isInitialized) {
            return
        }

        val storedDateRange = lordezaViewModel.localDateFilterLiveData.value
        val storedRangeStart = storedDateRange?.first

        // The floor check ends the retries. Once the start equals
        // CalendarDownloader.DOWNLOADER_OLDEST_DATE, the list scrolls with whatever is loaded, and
        // a date before the floor is then simply not found.
        if (storedDateRange != null && storedRangeStart != null && storedRangeStart.toLocalDate() >= date &&
            storedRangeStart.toLocalDate() > CalendarDownloader.DOWNLOADER_OLDEST_DATE) {
            // The refresh spinner shows while older data loads; updateCalendar and a found row
            // both clear it.
            recyclerBinding.swipeView.isRefreshing = true

            // New start: one year earlier, moved to the first of its month and clamped to the
            // floor; the end is kept.
            lordezaViewModel.localDateFilterLiveData.postValue(
                Pair(
                    DateUtil.max(
                        storedDateRange.first.minusYears(1L).withDayOfMonth(1).toLocalDate(),
                        CalendarDownloader.DOWNLOADER_OLDEST_DATE
                    ).atStartOfDay(),
                    storedDateRange.second
                )
            )

            // The 2 s wait lets the widened range load and the rows rebuild before the next
            // attempt.
            launch {
                delay(2000L)

                withContext(Dispatchers.Main) {
                    scrollToDate(date)
                }
            }
        } else {
            // Linear search over the adapter's current items for the CalendarRow dated exactly on
            // the target. Other item types never match, and the first match wins.
            val currentItems = adapter.itemList ?: listOf()
            var index = -1

            for (i in currentItems.indices) {
                val item = currentItems[i]
                if (item is CalendarRow) {
                    if (item.date == date) {
                        index = i
                        break
                    }
                }
            }

            logd(Tag.CALENDAR, "scrolling to date: $date at index: $index")

            // When no row matches, nothing scrolls and the spinner is left as it is.
            if (index != -1) {
                currentItems.getSafe(index)?.let { item ->
                    launch {
                        withContext(Dispatchers.Main) {
                            recyclerBinding.swipeView.isRefreshing = false
                            // The row lands just below the sticky month header drawn over the list's top.
                            (recyclerBinding.recyclerView.layoutManager as? LinearLayoutManager)
                                ?.scrollToPositionWithOffset(index, (DrawUtil.marginNormal * STICKY_MONTH_HEADER_TIMES_NORMAL_MARGIN).roundToInt())
                            // Passing the item as payload rebinds the target row after the jump.
                            recyclerBinding.recyclerView.adapter?.notifyItemChanged(index, item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rows are built off the main thread path and assigned on Main. scrollToOnNextUpdate is
     * one-shot: it is cleared before scrolling so later data updates don't jump back to it. A newer
     * update cancels one still building, so an older list never replaces it.
     */
    private fun updateCalendar(calendarData: CalendarData) {
        updateCalendarJob?.cancel()
        updateCalendarJob = launch {
            val calendarRows = calendarItemsToCalendarRows(
                calendarData = calendarData
            )

            withContext(Dispatchers.Main) {
                adapter.submitList(calendarRows)
                recyclerBinding.swipeView.isRefreshing = false
                scrollToOnNextUpdate?.let { date ->
                    scrollToOnNextUpdate = null
                    scrollToDateWithDelay(date)
                }
            }
        }
    }

    /**
     * Walks every day from startDate up to, but not including, endDate and returns the flattened
     * rows. Each day gets an optional month title, then either one empty filler row or its wrapped
     * items. As side effects it sets startDate, endDate and todayIndexInRecycler, and once done it
     * asks the view model to compute race power for events lacking a cached value.
     */
    private fun calendarItemsToCalendarRows(
        calendarData: CalendarData
    ): List<DefaultAdapterItem> {
        logd(Tag.CALENDAR, "converting calendar items to calendar rows...")

        val unit = MeasurementUnit.globalVarUnit
        val now = LocalDate.now()

        // The loaded start, never earlier than the downloader floor.
        val oldestAcceptableDate = DateUtil.max(
            CalendarDownloader.DOWNLOADER_OLDEST_DATE, calendarData.dateRange.first.toLocalDate()
        )

        val allCalendarItems = calendarData.calendarItems
        val allCalendarSupplements = calendarData.supplements

        // Earliest date holding any item or supplement: the earlier first key when both maps have
        // one, otherwise whichever exists, otherwise null. calendarItemsLast mirrors this with the
        // later last key.
        var calendarItemsFirst = allCalendarItems.firstKeyOrNull()?.let { first ->
            allCalendarSupplements.firstKeyOrNull()?.let { second ->
                DateUtil.min(second, first)
            } ?: first
        } ?: allCalendarSupplements.firstKeyOrNull()
        var calendarItemsLast = allCalendarItems.lastKeyOrNull()?.let { first ->
            allCalendarSupplements.lastKeyOrNull()?.let { second ->
                DateUtil.max(second, first)
            } ?: first
        } ?: allCalendarSupplements.lastKeyOrNull()

        // startDate is the first of the month of the earlier of the earliest item and
        // oldestAcceptableDate, so the list always begins on a month's first day. An item on day
        // 20 of a month before oldestAcceptableDate's month starts the list on day 1 of that
        // earlier month. With no items, oldestAcceptableDate's month is used.
        startDate = calendarItemsFirst?.let { first ->
            if (first.isBefore(oldestAcceptableDate)) {
                LocalDate.of(first.year, first.month, 1)
            } else {
                LocalDate.of(oldestAcceptableDate.year, oldestAcceptableDate.month, 1)
            }
        } ?: LocalDate.of(oldestAcceptableDate.year, oldestAcceptableDate.month, 1)

        // The end comes from the loaded range, not from the items, so items dated on or after
        // endDate produce no rows.
        endDate = calendarData.dateRange.second.toLocalDate()

        // A calendar filter changes the rules below. Month titles appear only for months with
        // items or for the current month, and empty filler rows appear only for today.
        val streamPowerZoneFilter = lordezaViewModel.selectedFilter[ViewFilterType.CALENDAR]
        // Collects parameters for events with no cached power calculation. Because it is a set,
        // events sharing the same parameters are requested once.
        val eventParametersToCalculate = hashSetOf<FuelUtil.PowerCalculationParameters>()
        // Number of days iterated. A start on day 1 and an end on day 31 of a month give 30,
        // covering days 1 to 30.
        val daysBetween = ChronoUnit.DAYS.between(
            startDate, endDate
        ).toInt()
        // Offset of today from startDate. It matches a loop offset only when today lies in the
        // iterated range.
        val daysFromLowerBoundToToday = ChronoUnit.DAYS.between(
            startDate, LocalDate.now()
        ).toInt()

        // day counter used for the row background color
        var todayIndexInRows = 0
        // position in the recycler of the first row of the current day
        var rowsBeforeDay = 0
        // Reset before each build, so it stays null unless today's offset is reached.
        todayIndexInRecycler = null

        val calendarRowItems = (0 until daysBetween).flatMap { dayOffset ->
            todayIndexInRows += 1

            val calendarItemsDate = startDate.plusDays(dayOffset.toLong())
            val isFirstOfMonth = calendarItemsDate.dayOfMonth == 1
            val rowItems = mutableListOf<DefaultAdapterItem>()

            if (isFirstOfMonth) {
                val theirYearMonth = YearMonth.of(calendarItemsDate.year, calendarItemsDate.month)

                if (streamPowerZoneFilter != null) {
                    // Only calendar items count here, so under a filter a month holding only
                    // supplements gets no title unless it is the current month.
                    val shouldAdd = allCalendarItems.filter {
                        YearMonth.of(it.key.year, it.key.month) == theirYearMonth
                    }.values.isNotEmpty() || theirYearMonth == YearMonth.now()
                    if (shouldAdd) {
                        rowItems.add(CalendarItemTitle(calendarItemsDate))
                    }
                } else {
                    rowItems.add(CalendarItemTitle(calendarItemsDate))
                }
            }

            // An empty filler row is added when there is no data at all or the day lies outside
            // the span of loaded items, but only without a filter. When both maps are empty the
            // first clause holds, so the comparisons against the null first and last dates are
            // never evaluated.
            if ((allCalendarItems.isEmpty() && allCalendarSupplements.isEmpty() || calendarItemsDate.isBefore(
                    calendarItemsFirst
                ) || calendarItemsDate.isAfter(calendarItemsLast)) && streamPowerZoneFilter == null
            ) {
                rowItems.add(
                    emptyCalendarItem(
                        date = calendarItemsDate, iterIndex = todayIndexInRows
                    )
                )
            } else {
                val calendarItems = allCalendarItems[calendarItemsDate]

                // Ids of events that a run on this day is paired to. Those events are left out
                // below, so the paired run card stands in for them.
                val alreadyPairedEventIds = calendarItems?.mapNotNull { item ->
                    val summary = (item as? RunSummary)
                    val eventId = summary?.eventId
                    if (summary != null && eventId != null && eventId != 0L) eventId else null
                }?.toSet() ?: setOf()

                val calendarItemsSupplements = allCalendarSupplements[calendarItemsDate]
                // Supplements grouped by recommended timing. The null key holds items without an
                // exercise timing and any entry that is not SupplementalInfo.
                val supplementalInfoAtDate = calendarItemsSupplements?.groupBy {
                    (it as? SupplementalInfo)?.exercise?.recommendedTiming
                }
                // Only the first wrapped item of the day is marked first, whether it is a
                // supplement, a converted item or a post-run supplement; every wrap sets the flag
                // to false afterwards.
                var isFirstItemOfDay = true
                val supplementalItemsBeforeWorkouts = mutableListOf<DefaultAdapterItem>()

                // Items placed before workouts: those without a timing, ordered by index, then
                // PRE_RUN ones in their existing order. Timing groups other than null, PRE_RUN and
                // POST_RUN are not read in this method.
                supplementalInfoAtDate?.get(null).orEmpty().sortedBy {
                    (it as? SupplementalInfo)?.index
                }.plus(supplementalInfoAtDate?.get(
                    ExerciseRecommendedTiming.PRE_RUN).orEmpty()
                ).mapNotNull {
                    (it as? SupplementalInfo)
                }.map { item ->
                    getEmbeddedItem(
                        anchorDate = calendarItemsDate,
                        isFirstItemOfDay = isFirstItemOfDay,
                        fullCalendarIndex = todayIndexInRows,
                        item = item,
                        defaultAdapterItem = getSupplementCalendarItem(item)
                    ).also { isFirstItemOfDay = false }
                }.also {
                    supplementalItemsBeforeWorkouts.addAll(it)
                }

                val getStartedFlow = GlobalVar.startedFlowDoneState
                // True only when a get-started state exists and is ongoing.
                val getStartedInProgress = getStartedFlow?.isOngoing == true

                // Converts each item of the day in its stored order. Item types other than the
                // four handled, and events already paired to a run, produce nothing.
                val workoutItems = calendarItems?.mapNotNull { item ->
                    val adapterItem: DefaultAdapterItem? = when (item) {
                        is SupplementalInfo -> {
                            getSupplementCalendarItem(item)
                        }
                        is RunSummary -> {
                            // a run paired to an event shows the event's priority image
                            val eventDrawable = if (item.eventId != null && item.eventId != 0L) {
                                // The event is searched among the same day's items only, by an
                                // itemId equal to the run's eventId. No match, or no priority
                                // image, leaves the drawable null.
                                calendarItems.filter { it.filterableIsEvent() }
                                    .firstOrNull { it.itemId == item.eventId }
                                    ?.let { event ->
                                        (event as? UserEventDetail)?.userEvent?.priority?.titleImageRes?.let {
                                            DrawUtil.getDrawable(it)
                                        }
                                    }
                            } else {
                                null
                            }

                            getRunSummaryCard(
                                item = item,
                                unit = unit,
                                forcedSourceDrawable = eventDrawable
                            )
                        }
                        is UserEventDetail -> {
                            if (alreadyPairedEventIds.contains(item.id)) {
                                null
                            } else {
                                // Event cards carry the cached power calculation, or null while it
                                // is queued or when the event is in the past.
                                getEventDetailItem(
                                    item = item,
                                    unit = unit,
                                    race = getPowerCalculation(
                                        item = item,
                                        eventParametersToCalculate = eventParametersToCalculate
                                    )
                                )
                            }
                        }
                        is UserWorkoutInfoWithWorkout -> {
                            getCalendarItemWorkout(
                                item = item,
                                unit = unit,
                                date = calendarItemsDate,
                                isGetStartedOngoing = !getStartedInProgress
                            )
                        }
                        else -> null
                    }

                    // Each converted item is wrapped with the day's date and background color; a
                    // null conversion is dropped by mapNotNull.
                    adapterItem?.let {
                        getEmbeddedItem(
                            anchorDate = calendarItemsDate,
                            isFirstItemOfDay = isFirstItemOfDay,
                            fullCalendarIndex = todayIndexInRows,
                            item = item,
                            defaultAdapterItem = it
                        ).also { isFirstItemOfDay = false }
                    }
                }.orEmpty()
                val supplementalItemsAfterWorkouts = mutableListOf<DefaultAdapterItem>()

                // POST_RUN supplements come last, after the converted items, in their existing
                // order.
                supplementalInfoAtDate?.get(ExerciseRecommendedTiming.POST_RUN).orEmpty()
                    .mapNotNull {
                        (it as? SupplementalInfo)
                    }.map { item ->
                        getEmbeddedItem(
                            anchorDate = calendarItemsDate,
                            isFirstItemOfDay = isFirstItemOfDay,
                            fullCalendarIndex = todayIndexInRows,
                            item = item,
                            defaultAdapterItem = getSupplementCalendarItem(item)
                        ).also { isFirstItemOfDay = false }
                    }.also {
                        supplementalItemsAfterWorkouts.addAll(it)
                    }

                // Final order for the day: before-workout supplements, converted items, then
                // post-run supplements.
                val calendarItemForToday = supplementalItemsBeforeWorkouts.plus(workoutItems)
                    .plus(supplementalItemsAfterWorkouts)

                // A day with nothing to show gets one filler row when there is no filter, or when
                // it is today even under a filter. Otherwise, under a filter, the day contributes
                // no rows apart from a possible month title.
                rowItems.addAll(
                    if (
                        calendarItemForToday.isEmpty() &&
                        (streamPowerZoneFilter == null || calendarItemsDate == now)
                    ) arrayListOf(
                        emptyCalendarItem(
                            date = calendarItemsDate, iterIndex = todayIndexInRows
                        )
                    )
                    else calendarItemForToday
                )
            }

            // Today's span runs from the position before this day's rows to the count after them,
            // month title included. With 40 rows before today and 3 rows today, it is (40, 43).
            if (daysFromLowerBoundToToday == dayOffset) {
                todayIndexInRecycler = Pair(
                    first = rowsBeforeDay,
                    second = rowsBeforeDay + rowItems.size
                )
            }

            // Advanced after the check, so rowsBeforeDay is the adapter position where the next
            // day's rows begin.
            rowsBeforeDay += rowItems.size

            rowItems
        }

        // Called once per build with every uncached parameter set found above, even when the set
        // is empty.
        lordezaViewModel.updateRacePowerCalculationsFor(
            eventParametersToCalculate = eventParametersToCalculate
        )

        return calendarRowItems
    }

    /**
     * Builds the card for a supplement or a note. A note is any item with a non-null note and gets
     * the dark blue background. The exercise type string falls back to the note label when there
     * is no exercise type. The identifier joins index, date and completed flag, so marking an item
     * done changes its identifier.
     */
    private fun getSupplementCalendarItem(item: SupplementalInfo): ExerciseItem {
        val exercise = item.exercise

        // Timing chip text; null when there is no exercise or no recommended timing.
        val exerciseTimingTitle = exercise?.recommendedTiming?.let {
            getStringFromRes(it.titleRes)
        }
        val isNote = item.note != null

        return ExerciseItem(
            identifier = "${item.index}-${item.date}-${item.completed}",
            supplement = item,
            exerciseType = getStringFromRes(item.exercise?.type?.stringRes ?: R.string.exercise_type_note),
            backgroundColorRes = (
                if (isNote) {
                    R.color.colorBlueDark10
                } else {
                    R.color.colorBackgroundTertiary
                }),
            titleDividerColorRes = R.color.colorBackgroundFourth,
            showEditButton = item.isEditableOrDeletable(),
            firstChipText = exerciseTimingTitle,
            onMenuClicked = {
                showSupplementMenuOptions(item, isNote)
            }
        )
    }

    /**
     * Menu options depend on completion. Only completed == true counts as done, so a null
     * completed flag is treated as not done.
     */
    private fun showSupplementMenuOptions(item: SupplementalInfo, isNote: Boolean) {
        val bottomSheet = DefaultBottomSheetFragment()
        bottomSheet.items = ExerciseMenuOption.getAvailableOptions(item.completed == true).map { option ->
            LordezaBottomSheetOptionsAdapterItem(
                text = getStringFromRes(option.menuDisplayString),
                itemObject = option,
                textColorRes = option.colorRes
            )
        }
        bottomSheet.onClickListener = {
            when (it.itemObject as ExerciseMenuOption) {
                ExerciseMenuOption.DELETE -> {
                    // The confirmation dialog is titled for a note or for an exercise; deleting
                    // shows loading and runs the delete on the IO dispatcher.
                    AlertDialog.Builder(nonNullContext)
                        .setTitle(
                            if (isNote) {
                                R.string.alert_message_delete_note
                            } else {
                                R.string.alert_message_delete_exercise
                            }
                        )
                        .setNegativeButton(R.string.action_delete) { _, _ ->
                            showLoading()
                            launch(Dispatchers.IO) {
                                deleteSupplementFromMenu(item)
                            }
                        }
                        .setNeutralButton(R.string.action_cancel) { _, _ -> }
                        .show()
                    doNothing()
                }

                // Both marking options call editSupplementFromMenu with the current item; the
                // chosen option itself is not passed.
                ExerciseMenuOption.MARK_AS_UNDONE, ExerciseMenuOption.MARK_AS_DONE -> {
                    showLoading()
                    launch {
                        editSupplementFromMenu(item)
                    }
                    doNothing()
                }

                ExerciseMenuOption.RESCHEDULE -> {
                    // Only supplements with a date can be rescheduled. workoutToReschedule is
                    // cleared so the view model holds only this supplement as the item to move,
                    // and the picker opens on its current day.
                    item.date?.let {
                        lordezaViewModel.workoutToReschedule = null
                        lordezaViewModel.supplementToReschedule = item
                        val dateForRescheduling = it.toLocalDate()
                        gotoRescheduleScreen(dateForRescheduling)
                    }
                }
            }.exhaustive()
        }
        bottomSheet.show(requireActivity().supportFragmentManager, "Supplement edit")
    }

    /**
     * Filler row for a day with nothing to show. It is marked first of its day, has no adapter
     * item, and takes its color from the running day counter and the date, like the day's other
     * rows.
     */
    private fun emptyCalendarItem(
        date: LocalDate,
        iterIndex: Int
    ): CalendarRowEntityEmbeddedItem {
        return CalendarRowEntityEmbeddedItem(
            isFirstItemOfDay = true,
            anchorDate = date,
            viewBackgroundColor = BackgroundRecyclerColorType
                .getCorrectColorFrom(iterIndex, date),
            context = nonNullContext
        )
    }

    /**
     * Only events dated after the end of yesterday, as computed by atEndOfDay, can have a
     * calculation; past events get null. For a current or future event the cached value is
     * returned. When none is cached, its parameters are added to the set so the build requests
     * them, and the card has no calculation for now.
     */
    private fun getPowerCalculation(
        item: UserEventDetail,
        eventParametersToCalculate: HashSet<FuelUtil.PowerCalculationParameters>
    ): PowerCalculation? {
        val canBeCalculated = item.filterableDate()
            .isAfter(LocalDate.now().minusDays(1).atEndOfDay)

        return if (canBeCalculated) {
            val calculationParameters =
                item.calculationParameters

            lordezaViewModel.powerCalculations[calculationParameters]
                .also {
                    if (it == null) {
                        eventParametersToCalculate
                            .add(calculationParameters)
                    }
                }
        } else {
            null
        }
    }

    /**
     * Builds the workout card. A tap opens the workout summary with the treadmill launcher, so a
     * treadmill start there comes back through registerForStartTreadmillRun. The menu options
     * depend on the workout's source, and for other sources the sheet title is a warning naming
     * the source twice.
     */
    private fun getCalendarItemWorkout(
        item: UserWorkoutInfoWithWorkout,
        unit: MeasurementUnit,
        date: LocalDate,
        isGetStartedOngoing: Boolean
    ): CalendarItemWorkout {
        return CalendarItemWorkout(
            workoutInfoWithWorkout = item,
            unit = unit,
            context = nonNullContext,
            rowOnClick = {
                WorkoutSummaryActivity.goToUserWorkoutSummaryActivity(
                    requireActivity(),
                    item,
                    date,
                    registerForStartTreadmillRun
                )
            },
            onCreateMenuItem = {
                val bottomSheet = DefaultBottomSheetFragment()
                bottomSheet.items = CalendarEventWorkoutItem
                    .getOptionsFor(item.userWorkoutInfo.source).map { option ->
                        LordezaBottomSheetOptionsAdapterItem(
                            text = getStringFromRes(option.menuDisplayString),
                            itemObject = option,
                            textColorRes = option.colorRes
                        )
                    }
                bottomSheet.titleString = if (item.userWorkoutInfo.isLordezaWorkout()) {
                    getStringFromRes(R.string.action_workout_options)
                } else {
                    getStringFromRes(
                        R.string.warning_modify_third_party_workouts,
                        item.userWorkoutInfo.source.title,
                        item.userWorkoutInfo.source.title
                    )
                }
                bottomSheet.onClickListener = {
                    when (it.itemObject as CalendarEventWorkoutItem) {
                        CalendarEventWorkoutItem.DELETE -> {
                            // Deleting from this fragment keeps the activity open, since false is
                            // passed for finishing it.
                            askToDeleteWorkout(item, this, lordezaViewModel, false)
                            doNothing()
                        }
                        CalendarEventWorkoutItem.RESCHEDULE -> {
                            // The workout is stored in the view model as the item to move, then
                            // the picker opens on its current date.
                            lordezaViewModel.workoutToReschedule = item
                            val dateForRescheduling =
                                item.userWorkoutInfo.date.toLocalDate()
                            gotoRescheduleScreen(dateForRescheduling)
                            doNothing()
                        }
                        CalendarEventWorkoutItem.HOW_TO -> {
                            SupportUtil.goToLordezaArticle(
                                requireActivity(),
                                LordezaArticle.WORKOUT_SUPPORT_ARTICLE_ID
                            )
                            doNothing()
                        }
                        CalendarEventWorkoutItem.START_RUN -> {
                            // A workout counts as treadmill only when its workout says so; a
                            // missing workout is treated as outdoor.
                            val isTreadmillWorkout = item.workout?.isTreadmillWorkout ?: false
                            // Without a listener, the safe call yields null and the elvis runs the
                            // redirect. With a listener, startRun returns normally and the
                            // redirect is skipped.
                            listener?.startRun(
                                isOutdoor = !isTreadmillWorkout,
                                isTreadmillRun = isTreadmillWorkout,
                                workoutId = item.itemId
                            ) ?: run {
                                redirectUserToCorrectCalendarDateInMainCalendar(item)
                            }
                        }
                    }.exhaustive()
                }
                bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
            }
        )
    }

    /**
     * Finishes the current activity and restarts MainActivity as a fresh task on the calendar tab,
     * with the workout's date as a timestamp under SCROLL_TO_DATE.
     */
    internal fun redirectUserToCorrectCalendarDateInMainCalendar(
        item: UserWorkoutInfoWithWorkout
    ) {
        val workoutSponsorDate = item.filterableDate().toLocalDate()

        activity?.finish()

        val intent = Intent(requireActivity(), MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity becomes its
        // only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra(
            "TAB_REDIRECTION",
            BottomTab.CALENDAR
        )

        intent.putExtra(
            "SCROLL_TO_DATE", DateUtil.localDateToTimestamp(
                workoutSponsorDate
            )
        )

        startActivity(intent)
    }

    /**
     * Opens the day picker in reschedule mode over the loaded range, which relies on startDate and
     * endDate having been set by a row build. The caller has already stored the item to move in
     * the view model.
     */
    private fun gotoRescheduleScreen(dateForRescheduling: LocalDate) {
        Util.displayDialogFragment(
            requireActivity().supportFragmentManager, ChooseDayFragment.newInstance(
                ChooseDayInfo(
                    startDate = startDate,
                    endDate = endDate,
                    currentVisibleDate = dateForRescheduling,
                    mode = ChooseDayFragment.MODE_RESCHEDULE
                )
            ), "choose_day_fragment"
        )
    }

    /**
     * Builds the event card: a tap opens the event editor, and the menu lists every
     * CalendarEventMenuItem value. Delete asks first, removes the event on the server, and deletes
     * it locally only on success; a failure shows the default error snackbar.
     */
    private fun getEventDetailItem(
        item: UserEventDetail,
        unit: MeasurementUnit,
        race: PowerCalculation?
    ): CalendarItemEvent {
        return CalendarItemEvent(
            eventDetail = item,
            unit = unit,
            powerCalculation = race,
            context = nonNullContext,
            rowOnClick = {
                EventCoordinator.editEvent(requireActivity(), item)
            },
            onCreateMenuItem = {
                val bottomSheet = DefaultBottomSheetFragment()
                bottomSheet.items = CalendarEventMenuItem.values().map { menuItem ->
                    LordezaBottomSheetOptionsAdapterItem(
                        text = getStringFromRes(menuItem.menuDisplayString),
                        itemObject = menuItem,
                        textColorRes = menuItem.colorRes
                    )
                }
                bottomSheet.onClickListener = {
                    when (it.itemObject as CalendarEventMenuItem) {
                        CalendarEventMenuItem.DELETE -> {
                            AlertDialog.Builder(nonNullContext)
                                .setTitle(R.string.alert_title_delete_event)
                                .setMessage(R.string.alert_message_delete_event)
                                .setNegativeButton(R.string.action_delete) { _, _ ->
                                    FuelUtil.deleteUserEvent(item.userEvent) { _, _, result ->
                                        when (result) {
                                            is Result.Success -> {
                                                val _json = result.value
                                                lordezaViewModel.delete(item)
                                            }
                                            is Result.Failure -> {
                                                val error = result.error
                                                showSnackBarDefaultError(error)
                                            }
                                        }
                                    }
                                }
                                .setNeutralButton(R.string.action_cancel) { _, _ -> }
                                .show()
                                .exhaustive()
                        }
                    }
                }
                bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
            }
        )
    }

    /**
     * Wraps one item of a day in a calendar row carrying its date, whether it opens the day, and a
     * background color. The color comes from the running day counter and the date, which are the
     * same for every row of that day.
     */
    private fun getEmbeddedItem(
        anchorDate: LocalDate,
        isFirstItemOfDay: Boolean,
        fullCalendarIndex: Int,
        item: CalendarItem?,
        defaultAdapterItem: DefaultAdapterItem?
    ): CalendarRowEntityEmbeddedItem {
        return CalendarRowEntityEmbeddedItem(
            isFirstItemOfDay = isFirstItemOfDay,
            anchorDate = anchorDate,
            viewBackgroundColor = BackgroundRecyclerColorType.getCorrectColorFrom(
                    fullCalendarIndex,
                    anchorDate
                ),
            defaultAdapterItem = defaultAdapterItem,
            context = nonNullContext,
            calendarItem = item
        )
    }

    /**
     * Source icon: a paired event's priority image when given; otherwise the small icon of the
     * workout whose id matches the run's workoutID in the view model; otherwise none.
     */
    private fun getRunSummaryCard(
        item: RunSummary,
        unit: MeasurementUnit,
        forcedSourceDrawable: Drawable?
    ): CalendarRunSummaryCard {
        val sourceDrawable = forcedSourceDrawable ?: lordezaViewModel.workoutsById[
            item.workoutID]?.userWorkoutInfo?.source?.smallSizedDrawable

        return getCalendarItem(
            item = item,
            sourceDrawable = sourceDrawable,
            unit = unit,
            fragment = this,
            lordezaViewModel = lordezaViewModel
        )
    }

}
