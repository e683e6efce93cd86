package com.lordeza.pioneer.summary

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.recyclerview.widget.PagerSnapHelper
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.FeatureFlag
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter
import com.lordeza.pioneer.base.adapter.reusable.InnerRecyclerType
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.items.CalendarEventMenuItem
import com.lordeza.pioneer.calendar.items.CalendarItemEvent
import com.lordeza.pioneer.calendar.items.CalendarItemWorkout
import com.lordeza.pioneer.custom_views.TitleTextEndButtonView
import com.lordeza.pioneer.custom_views.recycler.OnSnapPositionChangeListener
import com.lordeza.pioneer.custom_views.recycler.SnapOnScrollListener
import com.lordeza.pioneer.event.past.PastEventsActivity
import com.lordeza.pioneer.extensions.capitalizeFirstChar
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getBooleanExtra
import com.lordeza.pioneer.extensions.getDpToPx
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.roundToIntOrNull
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.startActivityWithOptions
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.withAlpha
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.getstarted.EasyRunEstimationActivity
import com.lordeza.pioneer.getstarted.singlerunestimation.IsCpAccurateActivity
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.getstarted.v2.deletegetstarted.DeleteGetStartedTrainingPlanActivity
import com.lordeza.pioneer.getstarted.v2.deletegetstarted.DeleteGetStartedType
import com.lordeza.pioneer.getstarted.v2.rescheduleworkouts.RescheduleGetStartedWorkoutsActivity
import com.lordeza.pioneer.insights.ActivityInsightGroup
import com.lordeza.pioneer.insights.InsightGroupType
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.power.PowerCurveInsight
import com.lordeza.pioneer.insights.running_stress_balance.PiePerformanceRunningStressChart
import com.lordeza.pioneer.items.ButtonItem
import com.lordeza.pioneer.items.DividerItem
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.items.ExpandableTextItem
import com.lordeza.pioneer.items.MaterialCardButton
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.items.ToolTipCardItem
import com.lordeza.pioneer.membership.BlockedMembershipCardItem
import com.lordeza.pioneer.membership.FreeTrialMembershipFeaturesDialogFragment
import com.lordeza.pioneer.membership.MembershipFeatureValueOption
import com.lordeza.pioneer.membership.MembershipSubscriptionOption
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.messaging.enableFCM
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.CPMode
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.PowerCalculationTarget
import com.lordeza.pioneer.model.RSBCategory
import com.lordeza.pioneer.model.RaceEnvironment
import com.lordeza.pioneer.model.StressBalance
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.UserFeatureAccess
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.getTotalDistance
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.model.summary.SummaryChartMetrics
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.model.summary.SummaryMetric.DISTANCE
import com.lordeza.pioneer.model.summary.SummaryMetric.DURATION
import com.lordeza.pioneer.model.summary.SummaryMetric.GAIN
import com.lordeza.pioneer.model.summary.SummaryMetric.LBSS
import com.lordeza.pioneer.model.summary.SummaryMetric.RUN_COUNT
import com.lordeza.pioneer.model.summary.SummaryMetric.STRESS
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.workout.NonWorkoutOption
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.LevelData
import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.network.model.isComplete
import com.lordeza.pioneer.network.model.workout.RecommendationType
import com.lordeza.pioneer.power_calculator.EventCoordinator
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.settings.ConnectedAccountsActivity
import com.lordeza.pioneer.settings.CriticalPowerConfigActivity
import com.lordeza.pioneer.shoes.ShoesCoordinator
import com.lordeza.pioneer.summary.criticalpower.CriticalPowerSummaryItem
import com.lordeza.pioneer.summary.edit.EditSummaryItemsActivity
import com.lordeza.pioneer.summary.nextgenslides.NextGenSlidesActivity
import com.lordeza.pioneer.summary.nextgenslides.newmetrics.NextGenNewMetricSlidesActivity
import com.lordeza.pioneer.summary.pdc.PdcDetailActivity
import com.lordeza.pioneer.summary.pdc.slides.PdcUpdaterSlideActivity
import com.lordeza.pioneer.summary.recommendedworkout.RecommendedWorkoutSummaryActivity
import com.lordeza.pioneer.summary.recommendedworkout.swapwhenmultipleworkouts.SwapRecommendedWorkoutWithScheduledWorkoutFragment
import com.lordeza.pioneer.summary.rsb.RSBDescriptionFragment
import com.lordeza.pioneer.summary.summary_chart.ItemWeeklySummaryMetric
import com.lordeza.pioneer.training_plans.WorkoutSummaryActivity
import com.lordeza.pioneer.training_plans.library.LordezaSuggestedTrainingPlanLibraryActivity
import com.lordeza.pioneer.training_plans.planbuilder.exercise.ExerciseItem
import com.lordeza.pioneer.training_plans.schedule.CriticalPowerTrainingPlanItem
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.ProfileImageDownloader
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.util.getNewCopy
import com.lordeza.pioneer.util.isInFuture
import com.lordeza.pioneer.util.isToday
import com.lordeza.pioneer.wizard.pair_lordeza.PairLordezaWizardActivity
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizardActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderSaveAction
import java.text.NumberFormat
import java.util.EnumMap
import java.util.UUID
import java.util.TimeZone
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

/**
 * The opt-in covers the experimental coroutine operators used below, such as transformLatest in
 * the chosen-day flow. The fragment is both a recycler screen and a tab that its host sets up, and
 * every bare launch call in it uses the CoroutineScope that the base class provides.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SummaryFragment : LordezaRecyclerFragment(),
    BaseTabSetupableFragment {

    companion object {
        const val SECTION_PADDING = 1.5f
        /**
         * At most this many distinct run days inside the inactivity window still count as inactive
         * for showGetBackToRunning. With the value 2, two run days in the window keep the card
         * eligible and a third day removes it.
         */
        val INACTIVITY_THRESHOLD_RUNS_COUNT = 2
        /**
         * Length in days of the inactivity window used by showGetBackToRunning. The window starts
         * this many days before today, and the account creation, the last cpEstimation update and
         * the last data reset must all come before that start.
         */
        val INACTIVITY_DAYS_TO_ACTIVATE_GET_BACK_TO_RUNNING = 14L
        val GENERATE_WORKOUTS_BLOG_URL =
            "https://docs.example/articles/generated-workouts"

        /**
         * Tag of the dialog fragment that getRSBSection opens, both from the section title's info
         * icon and from a tap on the chart.
         */
        private const val RSB_DESCRIPTION_FRAGMENT_TAG = "rsb_description_fragment"

        /**
         * Preference key for the RSB tooltip. getRSBSection adds the tooltip card only while this
         * value reads false, and the card's close action writes true, so a closed tooltip stays
         * gone unless the preference is cleared.
         */
        private const val PREF_RSB_TOOLTIP_CLOSED = "RSB_TOOLTIP_CLOSED"
    }

    //used for fetching info from database
    lateinit var lordezaViewModel: LordezaViewModel
    /**
     * Taken from the activity's ViewModelProvider in onCreate, like lordezaViewModel, so it
     * outlives this fragment's view and is shared with other fragments of the activity. Every lazy
     * section, flow and click handler below reads it, so none of them may be touched before
     * onCreate has run; doing so throws UninitializedPropertyAccessException.
     */
    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    /**
     * These four are filled in onCreate, with an empty string or false when a stored value is
     * missing. Of them, only mIsNewUser is read again in this class, by onStart.
     */
    private lateinit var mToken: String
    private lateinit var mID: String
    private lateinit var mUsername: String
    private var mIsNewUser = false

    val calendarActivitiesItemSelectedAdapter = DefaultAdapter()

    /**
     * Lets the base class offer pull-to-refresh; the refresh work of this screen lives in the
     * onRefresh override below.
     */
    override var swipeToRefreshEnabled = true
    val summaryWeekItemspagerSnapHelper = PagerSnapHelper()

    var weekSummaryAdapter = DefaultAdapter()

    /**
     * Drawn once when the fragment instance is created, so every rebuild of the notification list
     * shows the same free-month option. A different option appears only with a new fragment
     * instance.
     */
    var freeMonthMembershipRandomIndex = getRandomFreeMonthMembershipIndex()

    val summaryWeekPagerSnapHelper = PagerSnapHelper()

    /**
     * The launchers are registered in onCreate, because the Activity Result API needs registration
     * before the fragment is started. They are handed to the lazily built card and week sections,
     * so those sections must be read for the first time after onCreate. A result arrives in the
     * callback registered here, not at the place where the launcher was called.
     */
    private lateinit var registerEditSummaryItemsActivityResult: ActivityResultLauncher<Intent>
    private lateinit var registerCloseUpdateYourData: ActivityResultLauncher<Intent>
    private lateinit var registerRescheduleGetStartedWorkouts: ActivityResultLauncher<Intent>

    /**
     * Started from a recommendation card. A RESULT_OK with SCHEDULE_TODAY set hides today's
     * recommendation and tells MainActivity that a workout now exists today.
     */
    private lateinit var startSuggestedWorkoutTodayFromSummaryRegistration: ActivityResultLauncher<Intent>

    // On snapping to a week, the chosen day is reset to today and the snapped week index is stored
    val summaryWeekSnapOnScrollListener = SnapOnScrollListener(
        summaryWeekPagerSnapHelper,
        SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
        object : OnSnapPositionChangeListener {
            // Builds a whole new value with copy instead of changing the old one, so collectors of
            // the chosen day see the change. The four arguments are positional and must follow the
            // constructor order of that data class: the day goes back to today and the snapped
            // position becomes the week index.
            override fun onSnapPositionChange(position: Int) {
                summaryFragmentViewModel.chosenSummaryDayWithCurrentDisplayedWeekIndex.value =
                    summaryFragmentViewModel.chosenSummaryDayWithCurrentDisplayedWeekIndex.value.copy(
                        LocalDate.now(), position.toLong(), false, null
                    )
            }
        }
    )

    /**
     * LazyThreadSafetyMode.NONE skips locking, so this section and the ones below must be read
     * first from the main thread. The section is built on its first read, which happens when
     * allCombined is created in onViewCreated, after onCreate has registered the launchers it
     * captures.
     */
    private val cardSection: SummaryDayCardSection by lazy(LazyThreadSafetyMode.NONE) {
        SummaryDayCardSection(registerEditSummaryItemsActivityResult,registerRescheduleGetStartedWorkouts,startSuggestedWorkoutTodayFromSummaryRegistration, this@SummaryFragment)
    }

    /**
     * Shares the edit and reschedule launchers with the card section, so results from launches
     * made by either section land in the same callbacks in onCreate.
     */
    private val weekCalendarSummary by lazy(LazyThreadSafetyMode.NONE) {
        WeekCalendarSummarySection(registerEditSummaryItemsActivityResult,registerRescheduleGetStartedWorkouts,
            this@SummaryFragment
        )
    }

    /**
     * Each remaining section gets only this fragment and exposes a flow that allCombined joins at
     * a fixed place in its chain.
     */
    private val rsbSection by lazy(LazyThreadSafetyMode.NONE) {
        SummaryRsbSection(this)
    }

    private val eventSection by lazy(LazyThreadSafetyMode.NONE) {
        EventsSection(this )
    }

    private val fitnessSection by lazy(LazyThreadSafetyMode.NONE) {
        FitnessOverviewSection(this@SummaryFragment)
    }

    private val capabilitiesSection by lazy(LazyThreadSafetyMode.NONE) {
        CapabilitesSection(this@SummaryFragment)
    }


    private val shoeSection by lazy(LazyThreadSafetyMode.NONE) {
        ShoeSection(this@SummaryFragment)
    }

    /**
     * Registers every activity result launcher first, then reads the cached user values, binds
     * both activity-scoped view models and finally starts listening for power calculation cache
     * updates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerEditSummaryItemsActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Only a RESULT_OK that carries NEEDS_UPDATE reloads the week start day and
                    // the section order from their stored sources. Writing the order feeds the
                    // last combine step of allCombined, which rebuilds the list in the new order;
                    // a cancelled edit changes nothing.
                    if (result.getBooleanExtra(
                            "NEEDS_UPDATE",
                            false
                        )
                    ) {
                        summaryFragmentViewModel.weekSummaryStartDate.value =
                            GlobalVar.getSummaryTabSummaryWeekStartDay()
                        summaryFragmentViewModel.summaryItemOrderLiveData.value =
                            SummaryRecyclerItem.itemsSortedBySortOrder
                    }
                }
            }

        startSuggestedWorkoutTodayFromSummaryRegistration =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Only a schedule-today result counts, and any other OK result is ignored.
                    // MainActivity is reached with a safe cast, so under a different host activity
                    // only the recommendation is hidden.
                    if (result.getBooleanExtra("SCHEDULE_TODAY", false)) {
                        hideTodayRecommendation()
                        (activity as? MainActivity)?.handleWorkoutCreatedInCalendar(
                            DateUtil.localDateToInstantString(LocalDate.now())
                        )
                    }
                }
            }

        registerCloseUpdateYourData =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The extra key is the card's own identifier, the same key the closed-card map
                    // uses. Marking the card closed makes showPdcCorrectorCard return false on the
                    // next rebuild of the notification cards.
                    if (result.getBooleanExtra(SummaryTabClosableCard.PDC_CORRECTOR_UPDATE_CARD.identifier, false)) {
                        summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.PDC_CORRECTOR_UPDATE_CARD)
                    }
                }
            }

        registerRescheduleGetStartedWorkouts =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Runs the whole onRefresh path (spinner, every fetch and a run download)
                    // rather than updating a single flow.
                    if (result.getBooleanExtra("RESCHEDULED_WORKOUTS", false)) {
                        onRefresh()
                    }
                }
            }

        // Missing preference values fall back to empty strings
        mID = App.prefs.getString("user_id", "") ?: ""
        mToken = GlobalVar.getUserToken() ?: ""
        mUsername = App.prefs.getString("user_name", "") ?: ""
        // True when the user_not_new flag is absent or false. onStart then calls enableFCM on
        // every start until the flag reads true.
        mIsNewUser = !App.prefs.getBoolean("user_not_new", false)

        // Both view models use the activity's scope, so the same instances survive view recreation
        // and are visible to other fragments of the host; this is why state such as localDate
        // outlives this view.
        lordezaViewModel = ViewModelProvider(requireActivity()).get(LordezaViewModel::class.java)
        summaryFragmentViewModel = ViewModelProvider(requireActivity()).get(SummaryFragmentViewModel::class.java)

        // Every value the cache flow delivers, including one delivered on first collection, runs a
        // full onRefresh. onRefresh launches its work on the fragment scope, not inside this
        // collector, so a newer value does not cancel a refresh that has already started.
        launch(Dispatchers.Main) {
            lordezaViewModel.eventPowerCalculationCacheUpdatedStateFlow.collectLatest {
                onRefresh()
            }
        }

    }

    /**
     * Cached so that the combine chain is defined once per fragment instance. Each collection of
     * it still runs the chain on its own.
     */
    val allCombined: Flow<SummarySections> by lazy(LazyThreadSafetyMode.NONE) {
        allCombined()
    }

    /**
     * Read both by chosenCalendarItemsForDayCard and by workoutRecommendation, so caching keeps
     * one definition behind both of them.
     */
    val workoutRecommendationsFlow: Flow<WorkoutRecommendation> by lazy(LazyThreadSafetyMode.NONE) {
        workoutRecommendationsFlow()
    }

    val workoutRecommendation: Flow<List<DefaultAdapterItem>> by lazy(LazyThreadSafetyMode.NONE) {
        workoutRecommendation()
    }

    /**
     * Starts every long-lived observer for this view, each tied to the fragment or its view
     * lifecycle. An initial fetchData runs only when the shared view model has no date yet.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The database observer covers the last twelve months counted back from today's local
        // date, turned into a timestamp; older runs never reach updateRunSummaries.
        val earliestLocalDate = DateUtil.localDateToTimestamp(LocalDate.now().minusMonths(12))

        // Each database change inside that window delivers a fresh list, which updateRunSummaries
        // aggregates again from scratch.
        lordezaViewModel.observeSummariesOnOrAfter(earliestLocalDate).observe(viewLifecycleOwner, ::updateRunSummaries)

        // make sure that progress bar is shown
        recyclerBinding.loadingProgressBar.visible()

        val recyclerView = recyclerBinding.recyclerView
        // Keeps up to six off-screen item views ready for reuse without rebinding them.
        recyclerView.setItemViewCacheSize(6)

        // turn off item animations
        recyclerView.itemAnimator = null

        // Each new list of started workouts goes to a new SummaryFragmentWorkoutDatesUpdate.
        // collectLatest drops an update that is still running when a newer list arrives.
        launch {
            summaryFragmentViewModel.getStartedWorkoutsLiveData.collectLatest(startedWorkoutsCollector())
        }
        // localDate lives in the activity-scoped view model, so it is null only the first time a
        // summary view is created in this activity. A recreated view reuses the state already
        // loaded and skips the fetch, and onResume handles a change of day.
        if (summaryFragmentViewModel.localDate == null) {
            summaryFragmentViewModel.localDate = LocalDate.now()
            fetchData()
        }

        // Onboarding state is fetched only for users who have no run yet, and only when the
        // welcome steps are available at all.
        launch {
            val hasRun = summaryFragmentViewModel.hasAtLeastOneRun()
            // if no run, download onboarding info
            if (!hasRun && WelcomeToLordezaState.welcomeStepsSetupIsAvailable()) {
                summaryFragmentViewModel.fetchOnboardingState()
            }
        }
        // The welcome state and the section list must each emit once before anything is shown.
        // After that, a change on either side rebuilds the full item list through
        // SummaryFragmentSectionsBuilder and submits it, and collectLatest cancels a submission
        // still running when a newer list comes in.
        launch {
            val welcomeFlow = welcomeToLordezaFlow()
            val summaryInputFlow = welcomeFlow.combine(allCombined, ::combineWelcomeToLordezaAllCombined)
            summaryInputFlow.collectLatest(combinedSummariesCollector())
        }

        // Each signal to update the recommended workouts runs a new SummaryFragmentRecommendation
        // with the emitted id.
        launch {
            GlobalVar.needToUpdateRecommendedWorkouts.collectLatest(recommendedWorkoutsUpdater())
        }

        // Each return from the background runs a new SummaryFragmentFreeMonthTrial with the
        // emitted id.
        launch {
            App.instance.comingFromBackground.collectLatest(comingFromBackgroundCollector())
        }
    }

    /**
     * Refreshes recommendation eligibility on every resume. It reloads all data when the calendar
     * day has changed since localDate was last set.
     */
    override fun onResume() {
        super.onResume()

        // current date in the system's time zone
        val systemCurrentTimeZoneDate = LocalDate.now()

        launch {
            summaryFragmentViewModel.fetchUserQualificationForRecommendation()
        }

        // Example: data loaded late in the evening and resumed after midnight leaves localDate one
        // day behind today, so updateForLocalDate runs before fetchData reloads everything.
        if (summaryFragmentViewModel.localDate != systemCurrentTimeZoneDate) {
            summaryFragmentViewModel.updateForLocalDate()
            fetchData()
        }
    }

    /**
     * combine emits nothing until every section has emitted at least once. The notification
     * cards, the week calendar and the chosen day's cards belong to no section and come first;
     * the sections follow in the order the user picked.
     */
    private fun allCombined() = cardSection.notificationCards
        .combine(weekCalendarSummary.flow) { cards, week -> ConcatLists()(cards, week) }
        .combine(cardSection.dayCard) { items, dayCard -> ConcatItemLists()(items, dayCard) }
        .combine(rsbSection.flow) { items, rsb -> MapRsbItems()(items, rsb) }
        .combine(eventSection.flow) { sections, events -> PutEvents()(sections, events) }
        .combine(capabilitiesSection.flow) { sections, capabilities -> PutCapabilities()(sections, capabilities) }
        .combine(fitnessSection.flow) { sections, fitness -> PutCpHistory()(sections, fitness) }
        .combine(shoeSection.flow) { sections, shoes -> PutDefaultShoeItems()(sections, shoes) }
        .combine(summaryFragmentViewModel.summaryItemOrderLiveData) { sections, order -> BuildSummarySections()(sections, order) }

    /**
     * Today's recommendation with the user's access, the selected day's workouts and runs, what is
     * to be displayed, and the stored defaults of the recommended workouts.
     */
    private fun workoutRecommendationsFlow() = with(summaryFragmentViewModel) {
        // filterNotNull holds the chain back until a recommendation exists. After that, each
        // combine step runs again with the latest values whenever one source changes: a new access
        // level, a workout scheduled on the selected day, a synced run, a display toggle or an
        // update signal each produce a new WorkoutRecommendation at the end.
        networkWorkoutRecommendationToLocalWorkoutRecommendationFlow.filterNotNull()
            .combine(App.userFeatureAccessStateFlow, ::applyRecommendationAccess)
            .combine(userWorkoutsForSelectedDate, ::applyScheduledWorkouts)
            .combine(runSummariesForSelectedDate) { recommendation, runs -> recommendation.workoutRecommendationRuns(runs) }
            .combine(workoutRecommendationShow, ::combineRecommendationDisplay)
            .combine(GlobalVar.recommendedWorkoutsHaveBeenUpdated, ::applyRecommendationWorkouts)
    }

    /**
     * Turns every WorkoutRecommendation into its list of cards; the cards are rebuilt in full on
     * each emission.
     */
    private fun workoutRecommendation() = workoutRecommendationsFlow.map { buildWorkoutRecommendationCards(it) }

    // The recommendation cards go right below the chosen day's cards.
    internal fun combineCalendarAndRecommendation(): suspend (ArrayList<DefaultAdapterItem>, List<DefaultAdapterItem>) -> List<DefaultAdapterItem> =
        { dayItems, recommendationItems -> ExpandItemsWithExtras()(dayItems, recommendationItems) }

    /**
     * Whether a pod is paired and a run exists, then the registered watches, the onboarding state
     * and whether the first sync is done; combine emits nothing until every source has emitted.
     */
    suspend fun welcomeToLordezaFlow(): Flow<WelcomeToLordezaState> =
        lordezaViewModel.isAtLeastFirstPodPaired
            .combine(lordezaViewModel.userHasAtLeastOneRunFlow().distinctUntilChanged(), ::welcomeToLordezaState)
            .combine(summaryFragmentViewModel.observeWatches()) { state, watches -> state.welcomeToLordezaWatches(watches) }
            .combine(GlobalVar.welcomeToLordezaOnboardingState) { state, firstRun -> state.welcomeToLordezaFirstRun(firstRun) }
            .combine(GlobalVar.firstLoginSyncDone) { state, syncDone -> state.welcomeToLordezaExpanded(syncDone) }

    /**
     * Called by combine with the newest welcome state and section list; a new builder is made for
     * each such pair.
     */
    private suspend fun combineWelcomeToLordezaAllCombined(state: WelcomeToLordezaState, sections: SummarySections) =
        SummaryFragmentSectionsBuilder(this)(state, sections)

    /**
     * This and the next three factories wrap a helper class in a suspend lambda. Each emission
     * builds a new helper bound to this fragment and invokes it, so no helper instance carries
     * data from one emission to the next.
     */
    private fun combinedSummariesCollector(): suspend (List<DefaultAdapterItem>) -> Unit =
        { SummaryFragmentSubmitItems(this)(it) }

    private fun startedWorkoutsCollector(): suspend (List<UserWorkoutInfo>) -> Unit =
        { SummaryFragmentWorkoutDatesUpdate(this)(it) }

    private fun recommendedWorkoutsUpdater(): suspend (UUID?) -> Unit =
        { SummaryFragmentRecommendation(this)(it) }

    private fun comingFromBackgroundCollector(): suspend (UUID?) -> Unit =
        { SummaryFragmentFreeMonthTrial(this)(it) }

    /**
     * Called from the success branch of fetchRunningStressHistory. The scope passed in is the
     * coroutine launched there, so work the helper starts on it belongs to that launch.
     */
    private suspend fun applyStressHistory(json: FuelJson, scope: CoroutineScope) =
        SummaryFragmentRunningStressHistory(json, this)(scope)

    /**
     * The INVALID type gets a card with no click action. Its second text says there are no
     * alternatives only when no recommended workouts were supplied, and a reason equal to None in
     * any letter case is dropped. Every other type gets the generate card, whose trailing lambda
     * runs generateRecommendedWorkouts with the workouts captured when the card was built.
     */
    fun getGenerateRecommendationCard(
        cardTitle: String?, recommendedWorkouts: List<Workout>? = null,
        scheduledWorkouts: List<UserWorkoutInfoWithWorkout>? = null,
        recommendType: RecommendationType?, recommendReason: String? = null
    ) = if (recommendType == RecommendationType.INVALID) {
        TitleTextEndButtonView(
            cardTitle,
            if (recommendedWorkouts.isNullOrEmpty())
                getStringFromRes(
                    R.string.recommendation_no_alternate_workouts_today
                ) else null,
            if (recommendReason != null && recommendReason.equalsIgnoreCase("None")) null else recommendReason,
            getStringFromRes(R.string.action_recommendation_generate)
        )
    } else TitleTextEndButtonView(
        cardTitle,
        cardTitle,
        getGenerateCardDescription(scheduledWorkouts).toSpannableAttributed(
            TextSize.text,
            null,
            ColorUtil.getColor(R.color.colorTextSecondary)
        ),
        getStringFromRes(R.string.action_recommendation_generate),
        gradientForButtonText = arrayListOf(
            ColorUtil.getColor(R.color.colorYellow),
            ColorUtil.getColor(R.color.generateGradientEnd)
        )
    ) {
        generateRecommendedWorkouts(recommendedWorkouts)
    }

    /**
     * Either reveals workouts that already exist or asks for new ones. A non-empty list only hides
     * the generate card and logs the first display, with no request made. A null or empty list
     * shows the loading state, requests generation and reports the outcome on the main thread.
     */
    private fun generateRecommendedWorkouts(recommendedWorkouts: List<Workout>?) {
        App.analytics.logEvent(AnalyticsUtil.Event.WktRecommendationTappedGenerate)

        val recommendedWorkoutsEmpty = (recommendedWorkouts ?: emptyList()).isEmpty()
        if (!recommendedWorkoutsEmpty) {
            // Clear out Generate Recommendation card if recommendations are already being displayed
            updateShowGenerateRecommendationTo(false)

            summaryFragmentViewModel.logFirstWorkoutDisplayed()
            return
        }

        showLoading()
        launch {
            // The true argument is passed only on this path, started by the user's tap; the
            // automatic call in fetchData uses the default.
            val fuelError = summaryFragmentViewModel.generateWorkoutRecommendations(true)
            withContext(Dispatchers.Main) {
                showGenerateRecommendationsResult(fuelError)
            }
        }
    }

    /**
     * Writes the flag to GlobalVar, which fetchData reads to decide on automatic generation, and
     * to workoutRecommendationShow, whose change runs the display step of
     * workoutRecommendationsFlow again.
     */
    private fun updateShowGenerateRecommendationTo(showGenerateRecommendation: Boolean) {
        GlobalVar.setShowGenerateRecommendation(show = showGenerateRecommendation)
        summaryFragmentViewModel.workoutRecommendationShow.value =
            summaryFragmentViewModel.workoutRecommendationShow.value.copy(showGenerateRecommendation = showGenerateRecommendation)
    }

    /**
     * Builds one CalendarItemWorkout per recommended workout, in the given order, and a null
     * workout list yields an empty result. scheduledWorkoutsForToday decides what Schedule today
     * does: with none, the workout is scheduled at once; otherwise the rules below choose between
     * scheduling at once and a menu.
     */
    internal fun getWorkoutRecommendationItems(recommendations: WorkoutRecommendation,
                                              getStartedFlowIsOngoing: Boolean,
                                              scheduledWorkoutsForToday: List<UserWorkoutInfoWithWorkout>? = null): List<DefaultAdapterItem> {
        val units = MeasurementUnit.globalVarUnit
        val recommendedWorkouts = recommendations.workouts ?: emptyList()
        return recommendedWorkouts.map { currRecommendedWorkout ->
            val recommendedWorkoutTag = currRecommendedWorkout.recommendationTag
            // The workout is deep-copied before its title is replaced with the run type's display
            // name, so the recommendation held upstream keeps its own title. Missing estimates
            // show as zero, and a duration that roundToIntOrNull cannot convert also becomes 0.
            val workoutWithUserWorkoutInfo = UserWorkoutInfoWithWorkout().apply {
                workout = currRecommendedWorkout.deepCopy()
                workout?.title = getStringFromRes(currRecommendedWorkout.runType?.displayTextStringRes ?: R.string.title_workout)
                userWorkoutInfo = UserWorkoutInfo(
                    stress = currRecommendedWorkout.estimateStress ?: 0.0,
                    distance = currRecommendedWorkout.estimateDistance ?: 0.0,
                    duration = currRecommendedWorkout.estimateDuration?.roundToIntOrNull() ?: 0,
                )
            }

            CalendarItemWorkout(
                workoutInfoWithWorkout = workoutWithUserWorkoutInfo,
                unit = units,
                context = getNonNullContext(),
                rowOnClick = {
                    val intent = Intent(activity, RecommendedWorkoutSummaryActivity::class.java).apply {
                        // The whole workout travels as Gson JSON next to its id. The activity is
                        // started through the launcher so that its SCHEDULE_TODAY result reaches
                        // the callback in onCreate.
                        putExtra("WORKOUT_ID", currRecommendedWorkout.id)
                        putExtra(
                            "NOT_STORED_WORKOUT",
                            App.instance.gson.toJson(currRecommendedWorkout)
                        )
                    }
                    startSuggestedWorkoutTodayFromSummaryRegistration.launch(intent)

                    App.analytics.logWorkoutEvent(
                        AnalyticsUtil.Event.WktRecomTappedToSeeWorkout,
                        (currRecommendedWorkout.getAnalyticsProperties() + listOf(
                            AnalyticsUtil.EventProperty.WktRecommendationId.id to (recommendations.id ?: ""),
                            AnalyticsUtil.EventProperty.WktRecommendationIndex.id to recommendations.recommendedIndex
                        )))
                },
                workoutCardViewDimensionRatio = "h,5:3",
                buttonBottomEndText = getStringFromRes(R.string.title_schedule_today),
                buttonBottomEndOnClick = {
                    if (scheduledWorkoutsForToday.isNullOrEmpty()) {
                        scheduleRecommendedWorkoutToday(currRecommendedWorkout)
                    } else {
                        // The dialog is skipped as soon as any workout today is not a Lordeza
                        // workout or already has an activity ID.
                        val scheduledWorkoutNotFromLordezaOrWithActivityId =
                            scheduledWorkoutsForToday.firstOrNull {
                                // Example: today holds one workout for which isLordezaWorkout() is
                                // false and one for which it is true; the first one matches here,
                                // so the recommendation is scheduled directly and no menu appears.
                                !it.userWorkoutInfo.isLordezaWorkout() || it.userWorkoutInfo.activityID.isNotNullOrEmpty()
                            }
                        // Ask how to schedule only when every workout today is a Lordeza workout without an activity
                        if (scheduledWorkoutNotFromLordezaOrWithActivityId != null) {
                            scheduleRecommendedWorkoutToday(currRecommendedWorkout)
                        } else {
                            // The menu lists every WorkoutRecommendationMenuOption. The end
                            // drawable of an option can change when more than one workout is
                            // already scheduled today.
                            val scheduleWorkoutsMenu = DefaultBottomSheetFragment().apply {
                                items = WorkoutRecommendationMenuOption.entries.map {
                                    LordezaBottomSheetOptionsAdapterItem(
                                        text = it.getTitleString(this@SummaryFragment.getNonNullContext()),
                                        itemObject = it,
                                        endDrawable = it.getEndDrawable(
                                            hasMoreThanOneScheduledWorkoutToday = scheduledWorkoutsForToday.size > 1
                                        ),
                                    )
                                }
                                onClickListener = {
                                    when (it.itemObject as WorkoutRecommendationMenuOption) {
                                        WorkoutRecommendationMenuOption.SCHEDULE_TODAY -> scheduleRecommendedWorkoutToday(currRecommendedWorkout)
                                        WorkoutRecommendationMenuOption.SWAP_WITH_SCHEDULED_WORKOUT -> {
                                            // With exactly one scheduled workout, the swap happens
                                            // directly and that workout is passed as the one to
                                            // remove. With several, the chosen recommendation is
                                            // kept in the shared view model and a picker fragment
                                            // lets the user choose which workout to replace.
                                            if (scheduledWorkoutsForToday.size == 1) {
                                                scheduleRecommendedWorkoutToday(
                                                    currRecommendedWorkout, scheduledWorkoutsForToday.first(),
                                                )
                                            } else {
                                                summaryFragmentViewModel.selectedWorkoutToSwapForSwapPicker = currRecommendedWorkout
                                                Util.displayDialogFragment(
                                                    this@SummaryFragment.requireActivity().supportFragmentManager,
                                                    SwapRecommendedWorkoutWithScheduledWorkoutFragment(),
                                                    "Swap Recommended Workout Picker",
                                                )
                                            }
                                        }
                                    }.exhaustive()

                                    }
                            }
                            scheduleWorkoutsMenu.show(requireActivity().supportFragmentManager, scheduleWorkoutsMenu.tag)
                        }
                    }
                },
                tagText = recommendedWorkoutTag?.serviceString?.capitalizeWords(),
                tagTextColor = recommendedWorkoutTag?.color ?: ColorUtil.getColor(R.color.colorGrayD9),
                tagBackgroundColor = (recommendedWorkoutTag?.color ?: ColorUtil.getColor(R.color.colorGrayD9)).withAlpha(0.2)
            )
        }
    }

    /**
     * Shows the scheduling state and asks the view model to schedule the workout, removing
     * workoutToRemove when one is given. It then waits one second before reporting the boolean
     * result on the main thread.
     */
    private fun scheduleRecommendedWorkoutToday(
        recommendedWorkoutToSchedule: Workout,
        workoutToRemove: UserWorkoutInfoWithWorkout? = null,
    ) {
        showLoading(getStringFromRes(R.string.title_scheduling))
        launch {
            val scheduledWorkoutSuccessfully = summaryFragmentViewModel.scheduleSuggestedWorkout(recommendedWorkoutToSchedule, workoutToRemove)
            delay(1000L)

            withContext(Dispatchers.Main) {
                scheduleRecommendedWorkoutTodayResult(scheduledWorkoutSuccessfully)
            }
        }
    }

    /**
     * The super title follows the training plan type of the first workout scheduled today. No
     * list, no workout or no type gives the generic prompt; EASY and WORKOUT each have their own
     * title; any other type uses the long-workout title. A fire emoji is added in every case.
     */
    fun getRecommendedWorkoutCardSuperTitle(
        scheduledWorkoutsForToday: List<UserWorkoutInfoWithWorkout>? = null
    ): String {
        return "${getStringFromRes(
            when (scheduledWorkoutsForToday?.firstOrNull()?.workout?.trainingPlanActivityType) {
                null -> R.string.get_me_a_workout
                TrainingPlanWorkoutType.EASY -> R.string.workout_recommendation_card_easy_workout_title
                TrainingPlanWorkoutType.WORKOUT -> R.string.workout_recommendation_card_workout_workout_title
                else -> R.string.workout_recommendation_card_long_workout_title
            }
        )} 🔥"
    }

    /**
     * Returns the generic text for a null or empty list, and otherwise the text for the first
     * workout's type, with WORKOUT and LONG sharing one text. The inner when has no else branch,
     * so it compiles only while it names every TrainingPlanWorkoutType value; a new value needs a
     * branch here.
     */
    private fun getGenerateCardDescription(scheduledWorkouts: List<UserWorkoutInfoWithWorkout>? = null) =
        getStringFromRes(
            if (scheduledWorkouts.isNullOrEmpty()) R.string.workout_recommendation_generic_title
            else
                when (scheduledWorkouts.firstOrNull()?.workout?.trainingPlanActivityType) {
                    null -> R.string.workout_recommendation_generic_title
                    TrainingPlanWorkoutType.EASY -> R.string.workout_recommendation_generate_card_easy_workout_description
                    TrainingPlanWorkoutType.WORKOUT, TrainingPlanWorkoutType.LONG -> R.string.workout_recommendation_generate_card_workout_workout_description
                }
        )

    /**
     * Rest options and options without a description are dropped first. Example: three remaining
     * supplements with showExpandedSupplementals false give one header row, "3" plus the title,
     * with a View link that expands them. The same three expanded give that header with a Collapse
     * link, followed by three cards. A single supplement gives only its own card, with the Extra
     * prefix and no header.
     */
    private fun getSupplementsForWorkoutRecommendations(recommendations: WorkoutRecommendation): List<DefaultAdapterItem> {
        val supplementsList =
            recommendations.nonWorkoutsRecommendation?.filter { it.type != NonWorkoutOption.REST && !it.description.isNullOrBlank() }
                ?: emptyList()
        return if (supplementsList.isNotEmpty()) {
            if (supplementsList.size > 1 && !recommendations.showExpandedSupplementals) {
                arrayListOf<DefaultAdapterItem>(
                    getSupplementalTitleItem(
                        "${supplementsList.size} ${
                            getStringFromRes(
                                R.string.title_supplementals
                            )
                        }",
                        true,
                        getStringFromRes(R.string.action_view)
                    )
                )
            } else {
                // The first card of several gets no top margin because the header is inserted
                // directly above it.
                supplementsList.mapIndexedNotNull { index, it ->
                    it.description?.let { description ->
                        getSupplementalRecommendationItem(
                            "${if (supplementsList.size == 1) "${getStringFromRes(R.string.extra)} - " else ""}${
                                (it.type ?: NonWorkoutOption.SUPPLEMENTAL).getDisplayName(
                                    nonNullContext
                                )
                            }",
                            description.capitalizeFirstChar(),
                            if (index == 0 && supplementsList.size > 1) 0 else DrawUtil.marginHalf,
                            null
                        )
                    }
                }.toMutableList().apply {
                    // The header goes in at index 0 only when more than one card was built, and it
                    // shows the same count as the collapsed view.
                    if (size > 1)
                        add(
                            0,
                            getSupplementalTitleItem(
                                "${supplementsList.size} ${
                                    getStringFromRes(R.string.title_supplementals)
                                }",
                                showExpandedSupplementalsAfterEndViewClicked = false,
                                endClickableText = getStringFromRes(R.string.action_collapse),
                                marginBottom = DrawUtil.marginHalf
                            )
                        )
                }
            }
        } else {
            arrayListOf()
        }
    }

    /**
     * The title string also serves as the item id, so the collapsed and expanded headers for the
     * same count share an id. By default the end text writes showExpandedSupplementals into
     * workoutRecommendationShow, which runs the display step of workoutRecommendationsFlow again
     * and rebuilds the cards.
     */
    internal fun getSupplementalTitleItem(
        title: CharSequence,
        showExpandedSupplementalsAfterEndViewClicked: Boolean = true,
        endClickableText: CharSequence,
        marginBottom: Int = 0,
        marginTop: Int = DrawUtil.marginHalf,
        onEndViewClicked: () -> Unit = {
            summaryFragmentViewModel.workoutRecommendationShow.value = summaryFragmentViewModel.workoutRecommendationShow.value.copy(showExpandedSupplementals = showExpandedSupplementalsAfterEndViewClicked)
        }
    ): SimpleTitleDescriptionIcon {
        return SimpleTitleDescriptionIcon(
            title = title,
            onEndViewClicked = onEndViewClicked,
            clickableString = endClickableText,
            id = title.toString(),
            materialCardMarginBottom = marginBottom,
            materialCardMarginTop = marginTop,
            embeddedInMaterialCard = true,
            materialCardBackgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary)
        )
    }

    /**
     * Wraps the title row, the description shrunk to three lines and a spacer in one inner list on
     * the secondary background. Callers set the icon and the top margin, and the bottom margin is
     * always zero.
     */
    private fun getSupplementalRecommendationItem(
        title: CharSequence,
        text: CharSequence,
        marginTop: Int = DrawUtil.marginNormal,
        clickableIconDrawable: Drawable? = DrawUtil.getDrawable(R.drawable.ic_close_filled_gray),
        onEndViewClicked: (() -> Unit)? = null
    ): DefaultAdapterItem {
        return DefaultItemWithAdapter(
            context = nonNullContext,
            items = arrayListOf<DefaultAdapterItem>(
                SimpleTitleDescriptionIcon(
                    title = title,
                    clickableIconDrawable = clickableIconDrawable,
                    onEndViewClicked = onEndViewClicked
                ),
                ExpandableTextItem(expandableText = text, maxLinesShrunk = 3),
                EmptySpace()
            ),
            marginStart = DrawUtil.marginNormal,
            marginEnd = DrawUtil.marginNormal,
            marginTop = marginTop,
            marginBottom = 0,
            backgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary)
        )
    }

    /**
     * Builds the chosen day's calendar items. Runs, the day's events, workouts and supplemental
     * entries must each have emitted once. Supplements load per selected date through
     * transformLatest, so picking another day cancels a load still running for the old day. The
     * merged items are then paired with the selected index, today's recommendation and the cache
     * signal before SummaryFragmentChosenCalendarItems shapes the final list. Unlike the sections
     * above this uses the default synchronized lazy, and reading it also creates
     * workoutRecommendationsFlow.
     */
    val chosenCalendarItemsForDayCard: Flow<ArrayList<DefaultAdapterItem>> by lazy {
        with(summaryFragmentViewModel) {
            combine(
                runSummariesForSelectedDate,
                observeAllEventsFlow().combine(selectedDateForWeekSummary) { events, date -> chosenEventsOn(events, date) },
                userWorkoutsForSelectedDate,
                selectedDateForWeekSummary.transformLatest(EmitSupplementsOfDate(this@SummaryFragment)),
            ) { runs, events, workouts, supplementals ->
                daySummaryCalendarItems(runs, events).withWorkouts(workouts).withSupplementalInfo(supplementals)
            }
                .combine(selectedNonRecommendationIndex, PairDayItemsWithIndex())
                .combine(workoutRecommendationsFlow, PairWithDayRecommendation())
                .combine(lordezaViewModel.eventPowerCalculationCacheUpdatedStateFlow, SummaryFragmentChosenCalendarItems(this@SummaryFragment)::invoke)
        }
    }

    /**
     * Needs the host activity to be MainActivity, because its treadmill launcher is passed on so
     * that a run can be started from the workout summary.
     */
    fun openUserWorkout(userWorkout: UserWorkoutInfoWithWorkout) {
        WorkoutSummaryActivity.goToUserWorkoutSummaryActivity(
            requireActivity(),
            item = userWorkout,
            date = userWorkout.userWorkoutInfo.date.toLocalDate(),
            launcher = (requireActivity() as MainActivity).registerForTreadmillStartRun
        )
    }

    /**
     * Menu rules follow. Swap is offered only for today's Lordeza workouts that have a
     * recommendation id. Restore is offered only when the globally recorded swap points at this
     * workout's id. Delete and edit are offered only for Lordeza workouts. Every other option is
     * always shown.
     */
    internal fun showCurrentUserWorkoutMenuOptions(userWorkout: UserWorkoutInfoWithWorkout) {
        // Swapping is only offered for today's Lordeza workouts that came from a recommendation
        val canSwapPick = userWorkout.userWorkoutInfo.recommendationId.isNotNullOrEmpty() &&
                userWorkout.userWorkoutInfo.date.toLocalDate() == LocalDate.now() &&
                userWorkout.userWorkoutInfo.isLordezaWorkout()
        // A workout for which isLordezaWorkout() is false gets a warning title instead, with the
        // source's title filled into both of the string's placeholders.
        val fragment = DefaultBottomSheetFragment()
        fragment.titleString = if (userWorkout.userWorkoutInfo.isLordezaWorkout()) {
            getStringFromRes(R.string.action_workout_options)
        } else {
            getStringFromRes(
                R.string.warning_modify_third_party_workouts,
                userWorkout.userWorkoutInfo.source.title,
                userWorkout.userWorkoutInfo.source.title
            )
        }
        fragment.items = UserWorkoutMenuOptions.entries
            .filter { option ->
                when (option) {
                    UserWorkoutMenuOptions.SWAP_PICK -> canSwapPick
                    UserWorkoutMenuOptions.RESTORE_TO_ORIGINAL_WORKOUT ->
                        GlobalVar.swappedOutScheduledForTheSuggestedWorkout
                            ?.recommendedUserWorkoutSelectedId == userWorkout.userWorkoutInfo.id &&
                                userWorkout.userWorkoutInfo.recommendationId.isNotNullOrEmpty()
                    UserWorkoutMenuOptions.DELETE,
                    UserWorkoutMenuOptions.EDIT -> userWorkout.userWorkoutInfo.isLordezaWorkout()
                    else -> true
                }
            }
            .map { option ->
                LordezaBottomSheetOptionsAdapterItem(
                    option.getDisplayName(nonNullContext),
                    itemObject = option,
                    textColorRes = option.optionColor
                )
            }
        // itemObject is cast back to UserWorkoutMenuOptions, which matches the only type the list
        // above was built from.
        fragment.onClickListener = { selectedOption ->
            when (selectedOption.itemObject as UserWorkoutMenuOptions) {
                UserWorkoutMenuOptions.SWAP_PICK -> {
                    // Two or more current recommendations open the picker at once. Otherwise new
                    // recommendations are generated first under a loading state, and the picker
                    // opens after that call returns.
                    val workouts = summaryFragmentViewModel.workoutRecommendation.value?.workouts
                    if (workouts != null && workouts.size > 1) {
                        showSwapScheduledRecomendedWorkoutWithAnotherRecommendedOne(userWorkout)
                    } else {
                        showLoading(getStringFromRes(R.string.regenerating_options))
                        launch {
                            summaryFragmentViewModel.generateWorkoutRecommendations()
                            hideLoading()
                            showSwapScheduledRecomendedWorkoutWithAnotherRecommendedOne(userWorkout)
                        }
                    }
                }
                // The loading state covers the whole restore call and is removed when the call
                // returns.
                UserWorkoutMenuOptions.RESTORE_TO_ORIGINAL_WORKOUT -> {
                    showLoading()
                    launch {
                        restoreSwappedOutWorkout(userWorkout)
                        hideLoading()
                    }
                }
                UserWorkoutMenuOptions.DELETE -> {
                    CalendarFragment.askToDeleteWorkout(userWorkout, this, lordezaViewModel, false)
                }
                // Opens the builder in EDIT mode with both the user workout id and the underlying
                // workout id, which is null when the workout object is missing.
                UserWorkoutMenuOptions.EDIT -> {
                    startActivity(
                        WorkoutBuilderActivity.getWorkoutBuilderActivityIntent(
                            activity,
                            WorkoutBuilderSaveAction.EDIT,
                            userWorkout.userWorkoutInfo.id,
                            userWorkout.workout?.id
                        )
                    )
                }
                UserWorkoutMenuOptions.VIEW -> openUserWorkout(userWorkout)
            }
        }
        fragment.show(requireActivity().supportFragmentManager, "User Workout Menu")
    }

    /**
     * The picker receives only the userWorkoutInfo of the workout that is being replaced.
     */
    internal fun showSwapScheduledRecomendedWorkoutWithAnotherRecommendedOne(userWorkout: UserWorkoutInfoWithWorkout) {
        Util.displayDialogFragment(
            requireActivity().supportFragmentManager,
            SwapPickedWorkoutFragment.newInstance(userWorkout.userWorkoutInfo),
            "Swap Workout Picker"
        )
    }

    /**
     * The id joins index, date and the completed flag, so toggling completion gives a new id, for
     * example 0-date-false becoming 0-date-true. With total 3, index 2 gets no bottom margin while
     * indexes 0 and 1 get half a margin. The edit button shows only when isEditableOrDeletable is
     * true, and the timing chip is left out when the exercise has no recommended timing.
     */
    internal fun getSupplementalItem(supp: SupplementalInfo, index: Int, total: Int): ExerciseItem {
        val timingTitle = supp.exercise?.recommendedTiming?.let { getStringFromRes(it.titleRes) }
        val id = "$index-${supp.date}-${supp.completed}"
        val typeTitle = getStringFromRes(supp.exercise?.type?.stringRes ?: R.string.exercise_type_note)
        // The last item in the list has no bottom margin
        val marginBottom = if (index == total - 1) 0 else DrawUtil.marginHalf
        val editableOrDeletable = supp.isEditableOrDeletable()
        return ExerciseItem(
            id,
            supp,
            exerciseType = typeTitle,
            backgroundColorRes = R.color.colorBackgroundSecondary,
            showEditButton = editableOrDeletable,
            firstChipText = timingTitle,
            textMaxLines = 1,
            marginTop = 0,
            marginBottom = marginBottom,
            onMenuClicked = {
                ExerciseItem.showSupplementMenuOptions(supp, lordezaViewModel, this)
            }
        )
    }

    private fun hideTodayRecommendation() {
        summaryFragmentViewModel.hideTodayRecommendation()
    }

    /**
     * Asks for a suggested-power calculation at every RaceDistance with a default RaceEnvironment.
     * It keeps the distances whose result has a non-null first component and collects them into an
     * EnumMap, which iterates in enum declaration order. When every result is null, nothing is
     * posted to the main thread.
     */
    private fun updatePredictions() {
        launch {
            val predictions = RaceDistance.entries.map { raceDistance ->
                Pair(raceDistance, FuelUtil.getPowerCalculation(FuelUtil.PowerCalculationParameters(
                    distance = raceDistance.metersDistance,
                    target = PowerCalculationTarget(type = PowerCalculationTarget.Type.SuggestedPower),
                    environment = RaceEnvironment(),
                )))
            }.mapNotNull { (raceDistance, futurePowerCalculation) ->
                val powerCalculation = futurePowerCalculation.first
                powerCalculation?.let { Pair(raceDistance, it) }
            }.associateTo(EnumMap(RaceDistance::class.java)) { it.first to it.second }

            if (predictions.isNotEmpty())
                withContext(Dispatchers.Main) { updatePredictionsOnMain(predictions) }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start for a user who counts as new, not only the first start.
        if(mIsNewUser) enableFCM()
    }

    /**
     * Shows the refresh spinner, reloads everything including recommendation eligibility, then
     * downloads or updates runs. A download result is shown only when the downloader returns one,
     * and finishRefresh runs on the main thread whether or not a result came back.
     */
    override fun onRefresh() {
        recyclerBinding.swipeView?.isRefreshing = true
        fetchData(fetchWorkoutRecommendationQualification = true)
        launch {
            CalendarDownloader().downloadOrUpdateRuns()?.let { (errorType, runsCount) ->
                withContext(Dispatchers.Main) {
                    showRunsDownloadResult(errorType, runsCount)
                }
            }
            withContext(Dispatchers.Main) {
                finishRefresh()
            }
        }
    }

    private fun fetchUserInfo() {
        // The old profile URL and time zone are read before the request so they can be compared
        // with the fresh user. The image is downloaded again only when an earlier URL existed and
        // differs, so a first URL over an empty preference does not trigger a download here. When
        // the time zone id differs, the JVM default is set from GlobalVar, which changes every
        // later LocalDate.now() in the process.
        val originalProfileImageURLStr = App.prefs.getString("user_profile_link","") ?: ""
        val originalTimezone = GlobalVar.usersTimeZone

        Util.fetchUserInfoAndSetPrefs(onSuccess = { user ->
            // Download the profile image again only when the profile URL has changed
            if (originalProfileImageURLStr.isNotEmpty() && originalProfileImageURLStr != user.profileURL)
                ProfileImageDownloader(context, user.profileURL)
            if (user.timeZone != originalTimezone?.id) TimeZone.setDefault(GlobalVar.usersTimeZone)
            launch(Dispatchers.Main) { applyUserInfo(user) }
        })

        Util.fetchUserFeatureAccessAndSetPrefs()
    }

    private fun fetchRunningStressHistory() {
        // A success parses the returned JSON in a new coroutine; any failure falls back to the
        // values cached in preferences.
        FuelUtil.getFatigueFitnessHistory { _, _, result ->
            when (result) {
                is Result.Success -> launch { applyStressHistory(result.value, this) }
                is Result.Failure -> updateRsbChartWithCachedData()
            }
        }
    }

    // If the network is not available, the rsb chart will show the cached data
    fun updateRsbChartWithCachedData() {
        // Missing preferences read as 0, and hill fitness and history stay empty, so a user with
        // nothing cached gets a zero balance with no history.
        val form = App.prefs.getInt("user_form", 0)
        val fatigue = App.prefs.getInt("user_fatigue_yesterday", 0)
        val fitness = App.prefs.getInt("user_fitness_yesterday", 0)
        val hillFitness: List<Int> = listOf()
        val stressHistory = listOf<StressBalance>()
        summaryFragmentViewModel.runningStressBalanceLiveData.value = RunningStressBalance(form, fatigue, fitness,hillFitness, stressHistory)
    }

    fun fetchData(fetchWorkoutRecommendationQualification: Boolean = false) {
        // Returns at once when the fragment is not attached. Otherwise it starts each load in
        // turn, and their results reach the list only through the view model and GlobalVar state
        // that the combine chains observe.
        if (!isAdded) return
        summaryFragmentViewModel.fetchGetStartedState()
        fetchRunningStressHistory()
        fetchUserInfo()
        summaryFragmentViewModel.fetchPowerDurationCurve()

        updatePredictions()
        launch(Dispatchers.IO) { summaryFragmentViewModel.updateShoeInfo() }

        if (fetchWorkoutRecommendationQualification)
            launch { summaryFragmentViewModel.fetchUserQualificationForRecommendation() }

        // Recommendations are generated automatically only while the generate card is not being
        // shown. While it is shown, generation waits for the user's tap in
        // generateRecommendedWorkouts.
        if (!GlobalVar.showGenerateRecommendation())
            launch { summaryFragmentViewModel.generateWorkoutRecommendations() }
    }

    /**
     * Returns a section title followed by the race capability items. The tooltip depends on the
     * current CP and CP mode. ESTIMATED_CP shows an exclamation icon, cannot be closed and links
     * to the estimated-CP article. Every other tooltip shows a question mark, can be closed for
     * the capabilities section and links to the racing article collection. A closed tooltip gives
     * null text through getCorrectTooltipText.
     */
    fun getCapabilities(
        raceCalculations: EnumMap<RaceDistance, PowerCalculation>?,
        closedTooltipsMap: Map<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>
    ): List<DefaultAdapterItem> {

        val cpMode = User.cpMode
        val correctTooltip =
            CpModeSummaryFragmentTooltip.getCorrectCpModeSummaryFragmentTooltip(GlobalVar.cp, cpMode)
        val tooltipIcon =
            if (correctTooltip == CpModeSummaryFragmentTooltip.ESTIMATED_CP)
                R.drawable.ic_exclamation_point
            else
                R.drawable.ic_questionmark
        return arrayListOf<DefaultAdapterItem>().apply {
            add(
                SimpleTitleDescriptionIcon(
                    title = getStringFromRes(R.string.title_capabilities)
                        .toSpannableAttributed(TextSize.titleBigger),
                    clickableIconDrawable = DrawUtil.getDrawable(R.drawable.ic_info_blue),
                    onEndViewClicked = {
                        SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.RACING_WITH_LORDEZA)
                    },
                    paddingTop = DrawUtil.marginTopSectionTitle,
                    paddingBottom = DrawUtil.marginHalf,
                ),
            )
            addAll(
                RaceDistance.getRaceCalculationItems(
                    predictions = raceCalculations,
                    title = SummaryRecyclerItem.CAPABILITIES.getDisplayName(nonNullContext),
                    nonNullContext = nonNullContext,
                    tooltipText = getCorrectTooltipText(
                        closedTooltipsMap = closedTooltipsMap,
                        cpModeTooltip = correctTooltip,
                        summaryRecyclerItem = SummaryRecyclerItem.CAPABILITIES
                    ),
                    tooltipDrawableRes = tooltipIcon,
                    onTooltipClosed = if (correctTooltip == CpModeSummaryFragmentTooltip.ESTIMATED_CP)
                        null
                    else {
                        {
                            summaryFragmentViewModel.updateTooltipClosed(
                                item = SummaryRecyclerItem.CAPABILITIES,
                                cpModeTooltip = correctTooltip
                            )
                        }
                    },
                    onRacePowerCalculationTooltipClicked = if (correctTooltip == CpModeSummaryFragmentTooltip.ESTIMATED_CP) {
                        {
                            SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.TOOLTIP_ESTIMATED_CP)
                        }
                    } else {
                        { SupportUtil.goToLordezaCollectionArticle(requireActivity(), LordezaArticle.RACING_WITH_LORDEZA) }
                    }
                )


            )

        }
    }

    private fun getCorrectTooltipText(
        closedTooltipsMap: Map<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean>,
        cpModeTooltip: CpModeSummaryFragmentTooltip,
        summaryRecyclerItem: SummaryRecyclerItem
    ): String? {
        // A missing entry counts as open, so a tooltip keeps showing until its pair of section and
        // tooltip is stored as true.
        return if (closedTooltipsMap[Pair(summaryRecyclerItem, cpModeTooltip)] == true)
            null
        else
            cpModeTooltip.getCorrectTooltipText(nonNullContext, summaryRecyclerItem)
    }

    fun getNotificationCard(
        closedCardMap: Map<SummaryTabClosableCard, Boolean>,
        recentRuns: List<SummaryChartMetrics>? = null,
        hasCurrentOrUpcomingTrainingPlan: Boolean = true,
    ): List<DefaultAdapterItem> {
        // Picks at most one notification card, and the first rule that matches wins. An ongoing
        // get-started flow with workouts shows its progress card, or the membership card when the
        // progress card is empty and membership is due. Otherwise the order is get back to
        // running, get started, membership, PDC corrector update, new metrics, training plans and
        // finally the next generation pod card.
        val notifications: ArrayList<DefaultAdapterItem> = arrayListOf()
        //when onboard or isOngoing show getStartedProgressCard
        val getStartedFlowDone = GlobalVar.startedFlowDoneState ?: User.trainingBaseline?.cpEstimation

        if (getStartedFlowDone != null && getStartedFlowDone.isOngoing && getStartedFlowDone.workouts?.isNotEmpty() == true) {
            // if getStartedProgressCard is empty means all workouts have been completed = null = membershipCard if show
            val getStartedProgressCard = getGetStartedProgressCard(getStartedFlowDone)
            when {
                getStartedProgressCard.isNotEmpty() -> notifications.addAll(getStartedProgressCard)
                showMembershipCard(closedCardMap) -> notifications.add(getMembershipCard())
            }
        } else when {
            //-- goal: called when started flow is ongoing or done ->
            //-- decide which will take precedence
            getStartedFlowDone?.isOngoing != true && showGetBackToRunning(
                recentRuns, getStartedFlowDone
            ) -> {

                notifications.apply {
                    add(getGetBackToRunningCardItem())
                }
            }

            // The first day this card shows while a pod is paired is recorded once and never
            // overwritten.
            getStartedFlowDone?.isOngoing != true && showGetStartedCard(closedCardMap, getStartedFlowDone) -> {
                // not onboard and not isOngoing = show getStartedCard
                //if pod connected, record when the get started card was first displayed
                if (LordezaPod.isFirstLordezaPaired()
                    && GlobalVar.firstTimeGetStartedDisplayedWhenPodConnected == null
                ) {
                    GlobalVar.firstTimeGetStartedDisplayedWhenPodConnected = LocalDate.now()
                }
                notifications.addAll(getGetStartedWithLordezaCard())
            }

            else -> {
                // if getStartedProgressCard was empty so check for membership card first if it isn't get started card would be shown again even thou it's done
                when {
                    showMembershipCard(closedCardMap) -> {
                        notifications.add(getMembershipCard())
                    }

                    showPdcCorrectorCard(closedCardMap) ->
                        notifications.add(getPdcCorrectorUpdateCard())

                    !closedCardMap.hasCardBeenClosed(SummaryTabClosableCard.NEW_METRICS) ->
                        notifications.add(getNewMetricsCard())

                    // hasCurrentOrUpcomingTrainingPlan defaults to true, so a caller that leaves
                    // it out never gets the training plan card.
                    !closedCardMap.hasCardBeenClosed(SummaryTabClosableCard.TRAINING_PLANS) &&
                            //Show only if user doesn't have current or upcoming plan
                            !hasCurrentOrUpcomingTrainingPlan ->
                        notifications.add(getTrainingPlanCardNotifItem())

                    LordezaPod.isFirstPodNextGenOrGreaterSwVersion() -> notifications.add(getNextGenPodCard())
                }

            }

        }
        return notifications

    }

    /**
     * Returns an empty list when no balance is known yet, so the whole section disappears. With
     * access, both the title's info icon and the chart open the description dialog, and the
     * tooltip card follows until it is closed. Without access the title has no icon, and a blocked
     * membership card takes the chart's place.
     */
    fun getRSBSection(runningStressBalance: RunningStressBalance?): List<DefaultAdapterItem> {
        val items = ArrayList<DefaultAdapterItem>()
        if (runningStressBalance != null) {
            val rsb = runningStressBalance.rsb
            val openRsbInfoDialog = {
                Util.displayDialogFragment(
                    this.parentFragmentManager,
                    RSBDescriptionFragment(),
                    RSB_DESCRIPTION_FRAGMENT_TAG
                )
            }

            // Access is read once per build, so a new purchase shows only when the section is
            // built again.
            val isRsbEnabled = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.RSB)
            items.add(
                SimpleTitleDescriptionIcon(
                    getStringFromRes(R.string.title_feature_running_stress_balance)
                        .toSpannableAttributed(TextSize.titleBigger),
                    clickableIconDrawable = if (isRsbEnabled){
                        DrawUtil.getDrawable(R.drawable.ic_info_blue)
                    } else null,
                    onEndViewClicked = if (isRsbEnabled) openRsbInfoDialog else null,
                    paddingTop = DrawUtil.marginTopSectionTitle,
                    paddingBottom = DrawUtil.marginHalf
                )
            )
            items.addAll(
                if (isRsbEnabled) {
                    arrayListOf<DefaultAdapterItem>(
                        DefaultItemWithAdapter(
                            context = nonNullContext,
                            items = arrayListOf(
                                SimpleTitleDescriptionIcon(
                                    getStringFromRes(R.string.title_today)
                                        .toSpannableAttributed(TextSize.titleBig),
                                    paddingBottom = 0,
                                    paddingTop = DrawUtil.marginNormal
                                ),
                                PiePerformanceRunningStressChart(
                                    rsb = rsb,
                                    category = RSBCategory.rsbToCategory(rsb, nonNullContext),
                                    context = nonNullContext,
                                    onClicked = openRsbInfoDialog
                                )
                            ),
                            verticalPadding = DrawUtil.marginNormal,
                            horizontalPaddingForced = 0,
                        ),
                    ).apply {
                        // Closing the tooltip stores the preference and also reassigns
                        // closedTooltipsMapLiveData with
                        // CpModeSummaryFragmentTooltip.tooltipClosedMap; the preference alone is
                        // read only when this section is built again.
                        if (!App.prefs.getBoolean(
                                PREF_RSB_TOOLTIP_CLOSED,
                                false
                            )
                        ) {
                            add(
                                ToolTipCardItem(
                                    text = getStringFromRes(R.string.tooltip_rsb_description),
                                    backgroundColorInt = ColorUtil.getColor(R.color.colorBackgroundSecondary),
                                    marginBottom = 0,
                                    onCloseClicked = {
                                        App.prefs.setBoolean(PREF_RSB_TOOLTIP_CLOSED, true)
                                        summaryFragmentViewModel.closedTooltipsMapLiveData.value =
                                            CpModeSummaryFragmentTooltip.tooltipClosedMap
                                    },
                                    onCardClicked = {
                                        SupportUtil.goToLordezaArticle(
                                            requireActivity(),
                                            LordezaArticle.RUNNING_STRESS_BALANCE_RSB
                                        )
                                    }
                                )
                            )
                        }
                    }
                } else {
                    arrayListOf(
                        BlockedMembershipCardItem(
                            title = getStringFromRes(R.string.title_feature_running_stress_balance),
                            description = getStringFromRes(R.string.msg_feature_description_running_stress_balance),
                            onMembershipClicked = {
                                MembershipUtil.startMembershipPurchaseFlow(
                                    activity = requireBaseActivity(),
                                    source = SubscriptionSignUpSource.FEATURE_RSB
                                )
                            },
                            mainDrawableRes = R.drawable.ic_feature_blocked_rsb_foreground,
                            backgroundDrawableRes = R.drawable.ic_feature_blocked_rsb_background,
                            verticalPadding = R.dimen.margin_zero
                        )
                    )
                }
            )
        }
        return items
    }

    fun getEventsSection(eventsForSummary: EventsForSummary?): List<DefaultAdapterItem> {
        // The result always has two items: the title with an info link, then either the event list
        // or an add-event card. A null summary counts as no events and no past events.
        val events = eventsForSummary?.currentOrFutureEvents
        val eventSection: List<DefaultAdapterItem> = arrayListOf(
            //Events title
            SimpleTitleDescriptionIcon(
                getStringFromRes(R.string.title_events)
                    .toSpannableAttributed(TextSize.titleBigger),
                paddingTop = DrawUtil.marginTopSectionTitle,
                paddingBottom = DrawUtil.marginQuarter,
                clickableIconDrawable = DrawUtil.getDrawable(R.drawable.ic_info_blue),
                onEndViewClicked = {
                    SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.EVENT_PRIORITY)
                }
            ),
            // main event card and list of events
            getEventSectionItem(events, eventsForSummary?.hasPastEvents == true)
        )
        return eventSection
    }

    fun getShoeSection(shoe: Apparel?): List<DefaultAdapterItem> {
        val itemList = arrayListOf<DefaultAdapterItem>()
        var shoeTitleTxt = getStringFromRes(R.string.title_activity_shoes)
            .toSpannableAttributed(textSize = TextSize.titleBigger)

        itemList.add(
            SimpleTitleDescriptionIcon(
                title = shoeTitleTxt,
                paddingBottom = if (shoe == null) DrawUtil.marginHalf else DrawUtil.marginQuarter,
                paddingTop = DrawUtil.marginTopSectionTitle
            )
        )

        // Without a default shoe the section offers to add one. This card and the shoe card's add
        // action both open the add-shoe screen with the same true argument.
        if (shoe == null) {
            val title = getStringFromRes(R.string.title_add_a_new_default_shoe)
            val description = getStringFromRes(R.string.description_add_a_new_default_shoe)
            val actionTitle = getStringFromRes(R.string.action_add_shoe)
            itemList.add(
                ClickableCardWithTitleDescriptionImageButton(
                    title = title,
                    description = description,
                    buttonText = actionTitle,
                    drawable = DrawUtil.getDrawable(R.drawable.ic_new_default_shoe),
                    onClickListener = {
                        ShoesCoordinator.gotoAddShoe(requireActivity(), true)
                    }
                )
            )
        } else {
            // lifetimeRuns wins when present; otherwise the count comes from the view model's
            // count of activities with this shoe's id.
            val usageCount = shoe.lifetimeRuns?.toInt()
                ?: summaryFragmentViewModel.getActivitiesWithApparelIdCount(apparelId = shoe.id)
            // Example: a total distance of 400 against a limit of 800 gives a fill of 0.5. A limit
            // of 0 or less is replaced by 1, so the ratio never divides by zero.
            val totalDistance = (shoe.getTotalDistance() / Math.max(1.0, shoe.distanceLimit)).toFloat()
            val name = shoe.nicknameOrFullName
            // The plural form is chosen by usageCount, and the same number fills the placeholder.
            val usageStr = getNonNullContext().resources.getQuantityString(R.plurals.unit_number_runs, usageCount, usageCount)
            val distanceTraveled = DistanceMetric(
                shoe.getTotalDistance().toDouble(),
                MeasurementUnit.getGlobalVarUnit(),
                0
            ).getFormattedStringWithUnit(getNonNullContext())
            val limit = DistanceMetric(
                shoe.distanceLimit,
                MeasurementUnit.getGlobalVarUnit(),
                0
            ).getFormattedStringWithUnit(getNonNullContext())
            val progressColorRes = shoe.getShoeDistanceColorResWarning(R.color.colorBlue)

            itemList.add(
                DefaultShoeItem(
                    name = name,
                    runsText = usageStr,
                    fillText = distanceTraveled,
                    totalText = limit,
                    fillPercentage = totalDistance,
                    fillColorRes = progressColorRes,
                    onAddNewShoe = {
                        ShoesCoordinator.gotoAddShoe(requireActivity(), true)
                    },
                    onViewAllShoesClicked = {
                        ShoesCoordinator.viewShoes(requireActivity())
                    }
                )
            )
        }

        return itemList
    }

    private fun addPDCItem(
        itemList: MutableList<DefaultAdapterItem>,
        powerDurationData: PowerDurationData?
    ) {
        // Adds nothing while no power duration data is loaded. Otherwise it builds the curve
        // insight, wraps it with a title, a description and a link to PdcDetailActivity, and then
        // stores the sorted entries in the shared view model, so each rebuild of the fitness
        // section overwrites pdcEntries.
        if (powerDurationData != null) {
            // The modeled curve is passed only while its display flag is on; a tap on the
            // insight's toggle reports back through showModeledAbilityTapped.
            val modeledPDC = if (powerDurationData.showModeledPowerDurationCurve) {
                powerDurationData.modeledPowerDurationCurve
            } else {
                null
            }
            val dataPair = PowerCurveInsight.generateDataWithAgeForPowerDurationCurve(
                powerDurationCurve = powerDurationData.powerDurationCurve,
                modeledPowerDurationCurve = modeledPDC,
                context = getNonNullContext(),
                onViewRunClicked = ::fetchGoToRunWithId
            )
            // toSortedMap with a comparator keeps one entry per distinct sortOrder, because keys
            // that compare equal count as the same key; two keys with the same sortOrder would
            // merge into one.
            val pdcDataAscending =
                dataPair.first.toSortedMap(compareBy { it.sortOrder })

            val numberFormat = NumberFormat.getNumberInstance()
            numberFormat.maximumFractionDigits = 0

            // The count passed in is the number of curve timestamps, or 0 when that list is
            // missing.
            val insightGroupItems = mutableListOf<InsightsTypeAble>(
                PowerCurveInsight.getPowerCurveInsight(
                    pdcDataAscending,
                    powerDurationData.powerDurationCurve.timestampList?.size?.toLong()
                        ?: 0L,
                    powerDurationData.showModeledPowerDurationCurve,
                    getNonNullContext(),
                    false,
                    0,
                    {
                        summaryFragmentViewModel.showModeledAbilityTapped(it) })
            )
            itemList.add(
                DefaultItemWithAdapter(
                    items = arrayListOf(
                        SimpleTextItem(
                            text = getStringFromRes(R.string.title_power_duration_curve),
                            paddingTop = DrawUtil.marginNormal,
                            paddingBottom = 0
                        ),
                        ActivityInsightGroup(
                            insightGroupType = InsightGroupType.RUNNING_STRESS_BALANCE_LAST_THREE_MONTHS,
                            context = getNonNullContext(),
                            insights = insightGroupItems,
                            marginTop = 0,
                            showDividers = false
                        ),
                        SimpleTextItem(
                            text = getStringFromRes(R.string.pdc_description)
                                .toSpannableAttributed(textSize = getDpToPx(15),
                                    colorInt = ColorUtil.getColor(R.color.colorTextSecondary)),
                            paddingTop = DrawUtil.marginNormal,
                            paddingBottom = 0
                        ),
                        SimpleTextItem(
                            text = getStringFromRes(R.string.title_view_pdc_details)
                                .toSpannableAttributed(textSize = getDpToPx(15),
                                    colorInt = ColorUtil.getColor(R.color.colorBlue)),
                            paddingTop = DrawUtil.marginNormal,
                            paddingBottom = DrawUtil.marginNormal,
                            paddingStart = 0,
                            paddingEnd = 0,
                            gravity = 17,
                            onItemClicked = {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        PdcDetailActivity::class.java
                                    )
                                )
                            }
                        )
                    ),
                    marginBottom = DrawUtil.marginNormal,
                    marginTop = DrawUtil.marginHalf,
                    context = getNonNullContext()
                )
            )

            summaryFragmentViewModel.pdcEntries.value = pdcDataAscending
        }
    }

    fun getFitnessSection(
        cpAndWeight: Pair<Float, Float>? = null,
        cpMode: CPMode? = null,
        powerDurationData: PowerDurationData?
    ): List<DefaultAdapterItem> {
        // Builds the fitness section: the title with an article link, the CP summary, the level
        // card, the power duration curve and, until it is dismissed, a tooltip.
        val itemList: ArrayList<DefaultAdapterItem> = ArrayList()

        val lastUpdated =
            GlobalVar.trainingBaseline.value?.updatedTime
        val startedFlowOngoing =
            GlobalVar.startedFlowDoneState?.isOngoing == true

        itemList.add(
            SimpleTitleDescriptionIcon(
                title = getStringFromRes(R.string.fitness)
                    .toSpannableAttributed(textSize = TextSize.titleBigger),
                paddingTop = DrawUtil.marginTopSectionTitle,
                clickableIconDrawable = DrawUtil.getDrawable(R.drawable.ic_info_blue),
                onEndViewClicked = {
                    SupportUtil.goToLordezaArticle(
                        requireActivity(),
                        LordezaArticle.FITNESS
                    )
                })
        )

        // Only CPMode.MANUAL gets its own label; a null or any other mode uses the plain CP title.
        val cpModeStrRes = if (cpMode == CPMode.MANUAL) {
            R.string.manual_critical_power
        } else {
            R.string.title_cp
        }
        val cpModeStr = getStringFromRes(cpModeStrRes)
            .toSpannableAttributed(textSize = TextSize.titleBig)
        itemList.add(
            CriticalPowerSummaryItem.getCriticalPowerSummaryItem(
                cpAndWeight,
                startedFlowOngoing,
                lastUpdated,
                getNonNullContext(),
                0,
                0,
                cpModeStr,
                onItemClicked = {
                    requireActivity().startActivityWithOptions(
                        intent = Intent(requireActivity(), CriticalPowerConfigActivity::class.java)
                    )
                }
            )
        )

        // While the get-started flow is ongoing the level card gets no CP, so it shows its testing
        // state even when a CP exists.
        itemList.add(
            getCriticalPowerOverWattsCard(
                if (!startedFlowOngoing) {
                    cpAndWeight?.first
                } else {
                    null
                }
            )
        )

        addPDCItem(itemList, powerDurationData)

        // Dismissal is stored through GlobalVar, and closedTooltipsMapLiveData is then reassigned
        // just as the RSB tooltip does.
        if (!GlobalVar.isFitnessTooltipClosed()) {
            itemList.add(
                ToolTipCardItem(
                    text = getStringFromRes(R.string.tooltip_fitness_text),
                    backgroundColorInt = ColorUtil.getColor(R.color.colorBackgroundSecondary),
                    marginBottom = 0,
                    onCloseClicked = {
                        GlobalVar.isFitnessTooltipClosed(true)
                        summaryFragmentViewModel.closedTooltipsMapLiveData.value =
                            CpModeSummaryFragmentTooltip.tooltipClosedMap
                    },
                    onCardClicked = {
                        SupportUtil.goToLordezaArticle(
                            requireActivity(),
                            LordezaArticle.CRITICAL_POWER
                        )
                    }
                )
            )
        }
        return itemList
    }

    private fun getCriticalPowerOverWattsCard(cp: Float?): DefaultAdapterItem {
        // cp only decides whether a value exists: null or below 1 shows "-", the testing level, an
        // empty bar and the default colour. Otherwise the shown number is
        // User.getCpPerWeightInKg() with up to two decimals, so 4.0 prints as 4 and 4.256 as 4.26.
        // The level is the first sorted range that contains that value, and a value outside every
        // range falls back to the last level, the one with the highest minimum. Every level must
        // have both bounds, because they are read with !!.
        val cpPerWeightInKg = User.getCpPerWeightInKg()
        val nf = NumberFormat.getNumberInstance()
        nf.maximumFractionDigits = 2
        nf.minimumFractionDigits = 0
        val isNaCPOverWatts = cp == null || cp < 1
        val valueCPOverWatts = if (isNaCPOverWatts) {
            "-"
        } else {
            nf.format(cpPerWeightInKg)
        }
        val unitCPOverWatts = "$valueCPOverWatts ${getStringFromRes(R.string.unit_power_per_kg)}"
        val runningLevelListSorted = LevelData.getDefaultLevelList().sortedBy {
            it.criticalPowerMin
        }
        val levelData = if (isNaCPOverWatts) {
            null
        } else {
            runningLevelListSorted.find {
                cpPerWeightInKg.toDouble() in it.criticalPowerMin!!..it.criticalPowerMax!!
            } ?: runningLevelListSorted.last()
        }
        val level = if (isNaCPOverWatts) {
            getStringFromRes(R.string.level_testing)
        } else {
            levelData!!.level.toString()
        }
        @ColorRes val levelColorRes = levelData?.colorRes ?: R.color.colorTrainingPlanLevelFitness
        return CriticalPowerTrainingPlanItem(
                titleText = "${getStringFromRes(R.string.title_training_level)}: $level",
                userCpOverKgWeight = if (isNaCPOverWatts) 0f else cpPerWeightInKg,
                userCpOverKgWeightText = unitCPOverWatts,
                levels = runningLevelListSorted,
                fillColorRes = levelColorRes,
                titleDrawableStart = DrawUtil.getDrawable(R.drawable.ic_levels).getNewCopy(
                        ColorUtil.getColor(levelColorRes)),
                cardBackgroundColor = ColorUtil.getColor(R.color.colorBackgroundSecondary),
                nonNullContext = nonNullContext,
                gradientColors = intArrayOf(
                        ColorUtil.getColor(R.color.colorTrainingPlanLevel1),
                        ColorUtil.getColor(R.color.colorTrainingPlanLevel2),
                        ColorUtil.getColor(R.color.colorTrainingPlanLevel3),
                        ColorUtil.getColor(R.color.colorTrainingPlanLevel4)
                )
        )
    }

    internal fun getEditButton(): DefaultAdapterItem {
        // The result goes to the edit launcher's callback in onCreate, which reloads the order and
        // the week start when NEEDS_UPDATE is set.
        return ButtonItem(
                getStringFromRes(R.string.action_edit),
                onButtonClicked = {
                    registerEditSummaryItemsActivityResult.launch(
                            Intent(
                                    requireActivity(),
                                    EditSummaryItemsActivity::class.java
                            )
                    )
                }
        )
    }

    internal fun getSummaryMetricButtons(
            currentSummaryChartMetrics: SummaryChartMetrics,
            chosenSummaryMetric: SummaryMetric? = null
    ): List<DefaultAdapterItem> {
        // Gives one button per metric shown in the weekly summary, in sort order. Each text is the
        // value followed by the unit, and the unit part is recoloured and shrunk by matching the
        // text made of a space and the unit. The chosen metric's card is tinted with its own
        // colour at 0.3 alpha, compared by identity. A tap stores the choice both in GlobalVar and
        // in the view model.
        return SummaryMetric.valuesBySortOrder().filter {
            it.isMetricDisplayedInWeeklySummary()
        }.map { summaryMetric ->
            val value = currentSummaryChartMetrics.getSummaryMetricValue(
                    summaryMetric,
                    nonNullContext
            )
            val unit = currentSummaryChartMetrics.getSummaryMetricUnit(
                    summaryMetric,
                    nonNullContext
            )
            ItemWeeklySummaryMetric(
                    metric = summaryMetric,
                    textToShow = DrawUtil.changeTextSize(
                            DrawUtil.colorText(
                                    SpannableString("$value $unit"),
                                    " ${unit}",
                                    ColorUtil.getColor(R.color.textColorSecondary)
                            ), " $unit", DrawUtil.getDimenPixelSize(R.dimen.text_callout)
                    ),
                    cardBaseBackgroundColor = if (summaryMetric === chosenSummaryMetric) {
                        ColorUtil.getColorWithAlphaFromRes(
                                summaryMetric.colorRes,
                                alpha = 0.3
                        )
                    } else {
                        ColorUtil.getColor(R.color.colorBackgroundSecondary)
                    },
                    onClicked = {
                        GlobalVar.setSummaryMetricChosenValue(summaryMetric)
                        summaryFragmentViewModel.chosenSummaryMetricLiveData.value = summaryMetric
                    },
            )
        }
    }

    private fun onUpdatedSummaryChartMetrics(newSummaryChartMetrics: SummaryChartMetrics) {
        summaryFragmentViewModel.currentSummaryChartMetricsLiveData.value = newSummaryChartMetrics
    }

    private fun updateRunSummaries(runSummaries: List<RunSummary>?) {
        val presentDate = LocalDate.now()

        // Aggregates the last year's runs into one SummaryChartMetrics per day and publishes the
        // list, skipping excluded runs and runs dated after today; a null list publishes nothing.
        // Only the latest entry is checked for the same day, so runs must arrive ordered by time:
        // a day interrupted by another day's run would appear twice.
        if (runSummaries != null) {
            val list = ArrayList<SummaryChartMetrics>()

            for (runSummary in runSummaries) {
                val localDate = DateUtil.timestampToLocalDate(runSummary.timestamp)
                if (!runSummary.excluded && localDate <= presentDate) {
                    // Stress is rounded per run before summing. For example, runs of 50.4 and 30.4
                    // add up to 50 + 30 = 80, while rounding the raw sum of 80.8 would give 81.
                    val stress = runSummary.stress.roundToInt().toDouble()
                    val distance = runSummary.distance
                    val duration = runSummary.movingTime
                    val gain = runSummary.gain
                    val lowerBodyStress = runSummary.lowerBodyStress

                    // A run on the same day as the last entry is added to that entry
                    if (list.isEmpty() || !localDate.isEqual(list[list.lastIndex].localDate)) {
                        list.add(
                                SummaryChartMetrics(
                                        localDate,
                                        stress,
                                        distance,
                                        duration,
                                        gain,
                                        1,
                                        lowerBodyStress ?: 0.0
                                )
                        )
                    } else {
                        list[list.lastIndex].let {
                            it.stress += stress
                            it.distance += distance
                            it.duration += duration
                            it.gain += gain
                            it.runCount += 1
                            it.lowerBodyStress += (lowerBodyStress ?: 0.0)
                        }
                    }
                }
            }

            // The list is replaced as a whole, so observers see one new value per database update.
            summaryFragmentViewModel.recentSummariesLiveData.value = list
        }
    }

    private fun fetchGoToRunWithId(runId: Long) {
        launch {
            // The lookup runs inside the coroutine and navigation switches to Main, because opening
            // the run works on the UI; a missing run does nothing.
            val runSummary = summaryFragmentViewModel.getRunSummary(runId)
            if (runSummary != null) {
                withContext(Dispatchers.Main) {
                    // Inside withContext, this is that block's coroutine scope, and the helper
                    // runs with it.
                    SummaryFragmentGoToRun(runSummary, this@SummaryFragment)(this)
                }
            }
        }
    }

    private fun getEventSectionItem(
            events: List<UserEventDetail>?,
            hasPastEvents: Boolean = false
    ): DefaultAdapterItem {
        // A non-empty list shows the events. A null or empty list shows the add-event card, whose
        // past-events text appears only when past events exist. The arguments are positional: the
        // first lambda opens PastEventsActivity and the second starts event creation.
        return if (!events.isNullOrEmpty()) {
            getEventItems(events, hasPastEvents)
        } else {
            ClickableCardWithTitleDescriptionImageButton(
                    getStringFromRes(R.string.add_event_card_title),
                    getStringFromRes(R.string.add_event_card_description),
                    getStringFromRes(R.string.action_add_event),
                    DrawUtil.getDrawable(R.drawable.ic_onboarding_start_running),
                    if (hasPastEvents) getStringFromRes(R.string.see_past_events) else null,
                    {
                        startActivity(
                                Intent(
                                        requireActivity(),
                                        PastEventsActivity::class.java
                                )
                        )
                    },
                    { goToCreateEvent() }
            )
        }
    }

    private fun goToCreateEvent() {
        // Every add-event entry point, both the card and the button, ends here.
        val activity: FragmentActivity = requireActivity()
        EventCoordinator.addEvent(activity)
    }

    //region Event Handling
    private fun getEventItems(
        events: List<UserEventDetail>,
        hasPastEvents: Boolean
    ): DefaultAdapterItem {

        // Builds a vertical inner list: a scheduled-events header, one card per event, an add
        // button, and then either a divider with a past-events link or a spacer. The list
        // therefore always ends with one of those two.
        val unit = MeasurementUnit.getGlobalVarUnit()
        val powerCalculationMap = lordezaViewModel.powerCalculations
        return DefaultItemWithAdapter(
            innerRecyclerType = InnerRecyclerType.VERTICAL,
            context = nonNullContext,
            items = arrayListOf<DefaultAdapterItem>(
                // TODO: what if there are too many events
                SimpleTitleDescriptionIcon(
                    title = getStringFromRes(R.string.title_scheduled_events).toSpannableAttributed(TextSize.titleBig)
                )
            ).plus(
                getEventCards(events, powerCalculationMap, unit)
            ).plus(
                MaterialCardButton(
                    null,
                    getStringFromRes(R.string.add_new_event),
                    onButtonClicked = {
                        goToCreateEvent()
                    }
                )
            ).plus(
                if (hasPastEvents) arrayOf<DefaultAdapterItem>(
                    DividerItem(),
                    SimpleTextItem(
                        text = getStringFromRes(R.string.see_past_events),
                        textColorRes = R.color.colorBlue,
                        textSizeRes = R.dimen.text_subhead,
                        gravity = Gravity.CENTER,
                        paddingTop = DrawUtil.marginNormal,
                        paddingBottom = DrawUtil.marginNormal,
                        onItemClicked = {
                            startActivity(Intent(requireActivity(), PastEventsActivity::class.java))
                        }
                    )
                )
                else arrayOf(EmptySpace())
            ),
            horizontalMargin = DrawUtil.marginNormal
        )
    }

    fun getEventCards(
        events: List<UserEventDetail>,
        powerCalculations: Map<FuelUtil.PowerCalculationParameters, PowerCalculation?>,
        unit: MeasurementUnit,
        verticalMarginPerItem: Int = DrawUtil.marginHalf,
        eventCardDimension: String? = null
    ): MutableList<CalendarItemEvent> {
        // Each event is deep-copied first, so the edit and delete actions work on a copy taken
        // when the cards were built. The power calculation is looked up by the event's
        // calculationParameters and is null when none is cached. Cards come back in the input
        // order.
        val ret = mutableListOf<CalendarItemEvent>()
        for (eventDetail in events.map { it.deepCopy() }) {
            ret.add(
                CalendarItemEvent(
                    eventDetail,
                    unit,
                    powerCalculations[eventDetail.calculationParameters],
                    nonNullContext,
                    rowOnClick = {
                        EventCoordinator.editEvent(requireActivity(), eventDetail)
                    },
                    onCreateMenuItem = {
                        val modalSheet = DefaultBottomSheetFragment()
                        modalSheet.items = CalendarEventMenuItem.entries.map {
                            LordezaBottomSheetOptionsAdapterItem(
                                getStringFromRes(it.menuDisplayString),
                                itemObject = it,
                                textColorRes = it.colorRes,
                            )
                        }
                        modalSheet.onClickListener = {
                            when (it.itemObject as CalendarEventMenuItem) {
                                CalendarEventMenuItem.DELETE -> {
                                    // The delete action is on the dialog's negative button and
                                    // cancel is on the neutral one. The local event row is deleted
                                    // only after the server call succeeds; a failure shows the
                                    // default error snackbar and keeps the event.
                                    AlertDialog.Builder(nonNullContext)
                                        .setTitle(R.string.alert_title_delete_event)
                                        .setMessage(R.string.alert_message_delete_event)
                                        .setNegativeButton(R.string.action_delete) { dialog, which ->
                                            FuelUtil.deleteUserEvent(eventDetail.userEvent
                                            ) { _, _, result ->
                                                when (result) {
                                                    is Result.Failure -> showSnackBarDefaultError(
                                                        result.error
                                                    )
                                                    is Result.Success -> {
                                                        lordezaViewModel.delete(eventDetail)
                                                    }
                                                }
                                            }
                                        }
                                        .setNeutralButton(R.string.action_cancel) { dialog, which ->

                                        }
                                        .show()
                                }
                            }.exhaustive()
                        }
                        modalSheet.show(
                            requireActivity().supportFragmentManager,
                            modalSheet.tag
                        )
                    }
                )
            )
        }

        return ret
    }

    /**
     * Used only as the last fallback in getNotificationCard, for a first pod that
     * isFirstPodNextGenOrGreaterSwVersion reports as next generation or later.
     */
    private fun getNextGenPodCard() =
        NextGenPodCardItem(
            title = getStringFromRes(R.string.title_next_generation_lordeza),
            description = getStringFromRes(R.string.message_next_generation_lordeza),
            afterCardClosed = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.NEXT_GEN)
            },
            onCardClicked = {
                startActivity(Intent(requireActivity(), NextGenSlidesActivity::class.java))
            }
        )

    //endregion Event Handling

    //region Notification Cards
    private fun showMembershipCard(closedCardMap: Map<SummaryTabClosableCard, Boolean>) =
        !MembershipUtil.userIsSubscriber() && !closedCardMap.hasCardBeenClosed(
            if (FeatureFlag.FREE_MONTH_MEMBERSHIP_TRIAL.isEnabled) SummaryTabClosableCard.MEMBERSHIP_FREE_MONTH
            else SummaryTabClosableCard.MEMBERSHIP
        )

    /**
     * Under the free-month flag the card is the free-month variant, with its own closed key.
     * Otherwise the image and texts come from the subscription option picked for this user, and
     * closing records MEMBERSHIP. showMembershipCard checks the same flag, so each variant is
     * hidden only by its own key.
     */
    private fun getMembershipCard() = if (FeatureFlag.FREE_MONTH_MEMBERSHIP_TRIAL.isEnabled) {
        getFreeMonthMembershipCard()
    } else {
        val option = MembershipSubscriptionOption.getCorrectSubscriptionForUser()
        NotificationCardItem(
            imageType = ImageType.FULL_SIZE,
            image = option.membershipCardDrawableRes,
            title = getStringFromRes(option.membershipCardTitleStringRes),
            description = getStringFromRes(option.membershipCardDescriptionStringRes),
            afterCardClosed = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.MEMBERSHIP)
            },
            onCardClicked = {
                MembershipUtil.startMembershipPurchaseFlow(
                    requireBaseActivity(),
                    SubscriptionSignUpSource.SUMMARY_NOTIFICATION
                )
            }
        )
    }

    fun getRandomFreeMonthMembershipIndex(): Int {
        // The range includes lastIndex, so every option can be drawn; with no options the range is
        // empty and random() throws NoSuchElementException.
        return (0..MembershipFeatureValueOption.entries.lastIndex).random()
    }

    private fun getFreeMonthMembershipCard(): NotificationCardItem {
        // Uses the option drawn when the fragment was created. The flag is read again at tap time:
        // if it is still on, a dialog receives the option as a serializable argument; if it has
        // been switched off, the tap starts the purchase flow with the free-month source.
        val option = MembershipFeatureValueOption.entries[freeMonthMembershipRandomIndex]
        return NotificationCardItem(
            imageType = ImageType.ICON,
            image = R.drawable.ic_running_man_circled,
            title = "${getStringFromRes(option.cardTitleStringRes)}\n" +
                    getStringFromRes(R.string.free_for_thirty_days),
            description = getStringFromRes(option.cardDescriptionStringRes),
            afterCardClosed = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.MEMBERSHIP_FREE_MONTH)
            },
            onCardClicked = {
                if (FeatureFlag.FREE_MONTH_MEMBERSHIP_TRIAL.isEnabled) {
                    val freeTrialDialog = FreeTrialMembershipFeaturesDialogFragment()
                    val bundle = Bundle()
                    bundle.putSerializable(
                        "SUMMARY_BANNER_MEMBERSHIP_OPTION",
                        option
                    )
                    freeTrialDialog.arguments = bundle
                    Util.displayDialogFragment(
                        requireActivity().supportFragmentManager,
                        freeTrialDialog,
                        "free_trial_membership_dialog_fragment"
                    )
                } else {
                    MembershipUtil.startMembershipPurchaseFlow(
                        requireBaseActivity(),
                        SubscriptionSignUpSource.SUMMARY_NOTIFICATION_FREE_MONTH_MEMBERSHIP
                    )
                }
            }
        )
    }

    private fun getTrainingPlanCardNotifItem(): NotificationCardItem {
        return NotificationCardItem(
            imageType = ImageType.ICON,
            image = R.drawable.ic_notification_image_training_plans,
            title = getStringFromRes(R.string.info_card_title_add_training_plan),
            description = getStringFromRes(R.string.info_card_description_add_training_plan),
            afterCardClosed = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.TRAINING_PLANS)
            },
            onCardClicked = {
                LordezaSuggestedTrainingPlanLibraryActivity.gotoLordezaSuggestedTrainingPlanLibraryActivity(
                    requireActivity()
                )
            }
        )
    }

    /**
     * Needs the feature flag on and the card not yet closed. The card is closed either from the
     * card itself or by a RESULT_OK of the update slides.
     */
    private fun showPdcCorrectorCard(closedCardMap: Map<SummaryTabClosableCard, Boolean>) =
        FeatureFlag.PDC_CORRECTOR_ENABLED.isEnabled && !closedCardMap.hasCardBeenClosed(
            SummaryTabClosableCard.PDC_CORRECTOR_UPDATE_CARD
        )

    private fun getNewMetricsCard(): NotificationCardItem {
        return NotificationCardItem(
            imageType = ImageType.ICON,
            image = R.drawable.ic_new_metrics,
            title = getStringFromRes(R.string.title_stryds_new_metrics),
            description = getStringFromRes(R.string.description_card_new_metrics),
            background = DrawUtil.getDrawable(R.drawable.background_new_lordeza_metrics_card),
            afterCardClosed = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.NEW_METRICS)
            },
            onCardClicked = {
                startActivity(Intent(requireActivity(), NextGenNewMetricSlidesActivity::class.java))
            },
        )
    }

    //endregion Notification Cards

    private fun getPdcCorrectorUpdateCard(): NotificationCardItem {
        // Arguments are positional here: drawable, image type, title and description.
        return NotificationCardItem(
            R.drawable.ic_pdc_corrector_update_card,
            ImageType.ICON,
            getStringFromRes(R.string.title_update_your_data),
            getStringFromRes(R.string.description_update_your_pdc),
            afterCardClosed = {
                summaryFragmentViewModel.updateCardClosed(SummaryTabClosableCard.PDC_CORRECTOR_UPDATE_CARD)
            },
            onCardClicked = {
                registerCloseUpdateYourData.launch(
                    Intent(requireActivity(), PdcUpdaterSlideActivity::class.java)
                )
            }
        )
    }

    private fun getGetStartedWithLordezaCard(): ArrayList<DefaultAdapterItem> {
        // Returns a one-card list, so it can be added with addAll just like the progress card.
        val dataset = ArrayList<DefaultAdapterItem>()
        val onGetStartedClicked = {
            launchGetStartedOrPairPodActivity()
            doNothing()
        }
        dataset.add(
            GetStartedCardItem(
                title = getStringFromRes(R.string.title_get_started_with_lordeza),
                description = getStringFromRes(R.string.description_get_started_with_lordeza),
                buttonText = getStringFromRes(R.string.title_get_started),
                cardBackground = DrawUtil.getDrawable(R.drawable.card_background_get_started),
                onCardClicked = onGetStartedClicked
            )
        )

        return dataset
    }

    private fun launchGetStartedOrPairPodActivity() {
        // A paired pod goes straight to the easy run estimation; without one the pairing wizard
        // comes first. Both screens receive REDIRECT_TO_GET_STARTED.
        App.analytics.logEvent(AnalyticsUtil.Event.GettingStartedCardTapped)
        val intent = Intent(
            activity,
            if (LordezaPod.isFirstLordezaPaired()) EasyRunEstimationActivity::class.java else PairLordezaWizardActivity::class.java
        )
        intent.putExtra("REDIRECT_TO_GET_STARTED", true)
        activity?.startActivity(intent)
    }

    private fun getGetBackToRunningCardItem(): GetStartedCardItem {
        // With a CP already set, the card asks to confirm it and opens IsCpAccurateActivity.
        // Without one, it offers a new CP through the same estimation-or-pairing route as the
        // get-started card. isCpSet is read again at tap time, so the action follows the current
        // state even if the text was built earlier.
        val (title, message) = when {
            GlobalVar.isCpSet() -> R.string.title_confirm_critical_power_card to R.string.description_confirm_critical_power_card
            else -> R.string.title_single_run_cp_get_a_new_critical_power to R.string.description_single_run_cp_get_a_new_critical_power_no_cp_defined
        }

        val onGetStartedClicked = {
            App.analytics.logEvent(AnalyticsUtil.Event.GetBackToRunningCardTapped)
            if (GlobalVar.isCpSet()) {
                startActivity(Intent(requireActivity(), IsCpAccurateActivity::class.java))
            } else {
                startActivity(
                    Intent(
                        requireActivity(),
                        if (LordezaPod.isFirstLordezaPaired()) EasyRunEstimationActivity::class.java else PairLordezaWizardActivity::class.java
                    ).apply {
                        putExtra("REDIRECT_TO_GET_STARTED", true)
                    })
            }
        }

        return GetStartedCardItem(
            title = getStringFromRes(title),
            description = getStringFromRes(message),
            buttonText = getStringFromRes(R.string.title_get_started),
            cardBackground = DrawUtil.getDrawable(R.drawable.card_background_get_started),
            onCardClicked = onGetStartedClicked
        )
    }

    private fun showGetBackToRunning(
        recentRuns: List<SummaryChartMetrics>?,
        getStartedFlowDone: GetStartedState?
    ): Boolean {
        // All of these must hold: no ongoing get-started flow, a recent runs list, an account
        // created before the window start, and at most INACTIVITY_THRESHOLD_RUNS_COUNT distinct
        // run days inside the window. The get-started flow must also be deleted or completed, or
        // the account older than the get-started cutoff. Finally, the CP estimation must be last
        // updated before the window or have no usable time, and no data reset may fall inside the
        // window.
        if (getStartedFlowDone?.isOngoing == true) return false
        if (recentRuns == null) return false
        val inactivityThresholdDate =
            LocalDate.now().minusDays(INACTIVITY_DAYS_TO_ACTIVATE_GET_BACK_TO_RUNNING)

        // An unknown creation date counts as today, which always falls after the window start, so
        // such a user never gets the card.
        if (inactivityThresholdDate <= User.getCreatedLocalDate() ?: LocalDate.now()) return false

        // Days are counted, not runs: two runs on one day plus one run on another day give 2,
        // which still passes the threshold of 2.
        val validActivities =
            recentRuns.mapNotNull { it.localDate }.filter { it >= inactivityThresholdDate }.toSet()

        // A missing creation time becomes Long.MAX_VALUE, so it never counts as created before the
        // cutoff.
        return (validActivities.size <= INACTIVITY_THRESHOLD_RUNS_COUNT)
                && (getStartedFlowDone?.deleted == true
                || getStartedFlowDone?.completed == true
                || (User.getCreatedUnixSeconds() ?: Long.MAX_VALUE) < GlobalVar.GET_STARTED_WITH_LORDEZA_USER_CREATED_AFTER) // Account created before the cutoff
                && (User.getTrainingBaseline()?.cpEstimation?.lastUpdatedTime?.let {
            // An update time that cannot be parsed counts the same as a missing one, which lets
            // this check pass.
            try {
                DateUtil.instantStringToLocalDate(it)
            } catch (ex: Exception) {
                null
            }
        }?.isBefore(inactivityThresholdDate)
            ?: true) // CP not revisited
                && (GlobalVar.getLastReset()
            ?.let { DateUtil.timestampToLocalDate(it).isBefore(inactivityThresholdDate) }
            ?: true) // Historical data not reset
    }

    private fun showGetStartedCard(
        closedCards: Map<SummaryTabClosableCard, Boolean>,
        getStartedFlowDone: GetStartedState?
    ): Boolean {
        // Mirrors the cutoff in showGetBackToRunning: this card needs an account created at or
        // after GET_STARTED_WITH_LORDEZA_USER_CREATED_AFTER, with a missing creation time read as
        // 0. It also needs no CP, a reminder date that is absent or already reached, the card not
        // closed, and a get-started flow that is neither deleted nor completed.
        if (GlobalVar.isCpSet()) return false

        val startedFlowReminderDate = GlobalVar.getStartedFlowReminderDate()
        val showCard = (
                startedFlowReminderDate == null
                        || startedFlowReminderDate <= LocalDate.now()
                )
                && !closedCards.hasCardBeenClosed(
            SummaryTabClosableCard.GET_STARTED_WITH_LORDEZA
        )
                && getStartedFlowDone?.deleted != true
                && getStartedFlowDone?.completed != true
                && (User.getCreatedUnixSeconds() ?: 0L) >= GlobalVar.GET_STARTED_WITH_LORDEZA_USER_CREATED_AFTER // Account created at or after the cutoff
        return showCard
    }

    private fun getGetStartedProgressCard(
        getStartedFlowDone: GetStartedState
    ): List<DefaultAdapterItem> {
        val today = LocalDate.now()
        // Returns an empty list when the card should not show, and otherwise one
        // GetStartedCardItem.
        return ArrayList<DefaultAdapterItem>().apply {
            val workouts = getStartedFlowDone.workouts
            val workoutsCompleted = workouts?.count { it.completed } ?: 0
            val totalWorkouts = workouts?.size ?: 0
            val cpEstimationMethod = getStartedFlowDone.cpEstimationMethod

            // Workouts missed: must be completely skipped, not just pending
            val missedWorkouts = workouts?.count {
                // A missed workout is not completed and is dated before today; undated workouts
                // never count as missed.
                !it.completed && it.date?.let { date -> today.isAfter(date) } == true
            } ?: 0

            // Get the earliest pending workout
            val earliestMissedWorkout =
                workouts?.filterNot { it.completed }?.minWithOrNull { o1, o2 ->
                    (o1.date ?: today) compareTo (o2.date ?: today)
                }

            // Should show cancel if the earliest pending workout is more than a week old
            val shouldShowCancel =
                earliestMissedWorkout?.date?.isBefore(today.minusWeeks(1)) == true

            // Do not show card: single run estimation with no missed workouts.
            if (getStartedFlowDone.cpEstimationMethod == GetStartedFlowDone.SINGLE_RUN && missedWorkouts <= 0) {
                // With the single-run method the card stays hidden until a workout is missed.
                return@apply
            }

            // Pills are coloured by count, not by which workouts were done: 2 of 5 completed gives
            // blue, blue and then three background-coloured pills, even when the completed ones
            // are not the first two by date. The single-run method gets no pills at all.
            val statusColorsArray =
                if (getStartedFlowDone.cpEstimationMethod == GetStartedFlowDone.SINGLE_RUN) {
                    null
                } else {
                    // List of Integers of colors to be used on the progress bar.
                    // Colors of completed workouts are a different color to mark progress.
                    val completedWorkoutsStatusColorsList =
                        (0 until workoutsCompleted).map { ColorUtil.getColor(R.color.colorBlue) }
                    val remainingWorkoutsStatusColorsList =
                        (workoutsCompleted until totalWorkouts).map {
                            ColorUtil.getColor(R.color.colorBackgroundSecondary)
                        }
                    (completedWorkoutsStatusColorsList + remainingWorkoutsStatusColorsList).toIntArray()
                }

            // Also true for an empty workout list, since 0 equals 0; getNotificationCard calls
            // this only when the workouts are non-empty.
            if (workoutsCompleted == totalWorkouts) {
                // Get started flow complete -> should not display card
                return@apply
            }

            val title = cpEstimationMethod?.getTitle(
                workoutsComplete = workoutsCompleted,
                totalWorkouts = totalWorkouts,
                context = getNonNullContext()
            ) ?: ""
            val description = cpEstimationMethod?.getDescription(
                context = getNonNullContext()
            ) ?: ""
            // Rescheduling is offered only when a workout is missed. Its result comes back through
            // the reschedule launcher, which refreshes the summary.
            val primaryButtonListener: (() -> Unit)? = if (missedWorkouts != 0) {
                {
                    registerRescheduleGetStartedWorkouts.launch(
                        Intent(
                            requireActivity(),
                            RescheduleGetStartedWorkoutsActivity::class.java
                        )
                    )
                }
            } else null
            // Example: 2 missed workouts in a testing week pick the testing plural, with 2 as both
            // the quantity and the placeholder.
            val primaryButtonText = if (missedWorkouts > 0) {
                getNonNullContext().resources.getQuantityString(
                    if (getStartedFlowDone.cpEstimationMethod == GetStartedFlowDone.ONE_WEEK_TESTING)
                        R.plurals.reschedule_missed_testing_workout else R.plurals.plurals_reschedule_missed_easy_runs,
                    missedWorkouts, missedWorkouts
                )
            } else null
            // The cancel text depends on the method: ONE_WEEK_TESTING gets the testing-week
            // wording and every other method the CP estimation wording; tapping it opens the
            // delete screen with DELETE_TP.
            val closeButtonStringId = if (shouldShowCancel) {
                if (getStartedFlowDone.cpEstimationMethod == GetStartedFlowDone.ONE_WEEK_TESTING)
                    R.string.cancel_testing_week else R.string.cancel_critical_power_estimation
            } else null
            val closeButtonText =
                if (shouldShowCancel && closeButtonStringId != null) getStringFromRes(
                    closeButtonStringId
                ) else null
            val closeButtonListener: (() -> Unit)? = if (shouldShowCancel) {
                {
                    val context = requireActivity()
                    DeleteGetStartedTrainingPlanActivity.startActivity(
                        context,
                        DeleteGetStartedType.DELETE_TP
                    )
                }
            } else null
            add(
                GetStartedCardItem(
                    title = title,
                    description = description,
                    buttonText = primaryButtonText,
                    pillColorsInt = statusColorsArray,
                    bottomBorderlessButtonText = closeButtonText,
                    onBottomBorderlessButtonClicked = closeButtonListener,
                    onCardClicked = primaryButtonListener
                )
            )
        }
    }

    internal fun getSummaryFragmentWelcomeState(welcomeFlow: WelcomeToLordezaState): ArrayList<DefaultAdapterItem> {
        // Builds the four-step welcome checklist. Only the first step that is not yet complete
        // gets its description and buttons, and hasAddedButtonToCard stops every later step from
        // doing the same. Completed steps get the filled checkmark, and steps after the active one
        // are greyed. Example: a paired pod and no watch give a checked pairing step, an open
        // watch step with connect and skip buttons, then greyed account and run steps.
        var hasAddedButtonToCard = false

        // Pairing counts as done when a pod is connected locally or when the server's onboarding
        // state marks pairing complete.
        val pairingCompleted = welcomeFlow.hasConnectedPod.isNotNullOrEmpty() || welcomeFlow.welcomeToLordezaFirstRun?.pairPod?.isComplete() == true

        // The pairing title is always drawn as reachable, since it is the first step.
        val returnList = arrayListOf<DefaultAdapterItem>(

            SimpleTextItem(
                getStringFromRes(R.string.title_welcome_to_lordeza),
                textSizeRes = R.dimen.text_title1
            ),
            EmptySpace(DrawUtil.marginNormal),
            SimpleTextItem(
                getStringFromRes(R.string.welcome_to_lordeza_title_pair_your_lordeza),
                textSizeRes = R.dimen.text_title3,
                drawableStart = getStepDoneDrawable(pairingCompleted, true),
                textColorRes = getStepDoneTitleTextColorRes(pairingCompleted, true)))
        if (!pairingCompleted) {
            val pairButtonString = getStringFromRes(R.string.title_activate)
            returnList.addAll(arrayListOf(SimpleTextItem(
                getStringFromRes(R.string.welcome_to_lordeza_description_pair_your_lordeza),
                textColorRes = R.color.colorTextSecondary),
                MaterialCardButton(pairButtonString, pairButtonString) {
                    BleManager.getInstance().desiredPodNumberToUse = 0
                    startActivity(Intent(context, PairLordezaWizardActivity::class.java))
                }))
            hasAddedButtonToCard = true
        }
        returnList.add(EmptySpace(DrawUtil.marginNormal))

        // The watch step counts as done from the server state, or as soon as any watch is
        // registered.
        val watchStepCompleted = welcomeFlow.welcomeToLordezaFirstRun?.setupWatch?.isComplete() == true ||
                welcomeFlow.hasRegisteredWatches == true

        val watchButtonCardCondition = !hasAddedButtonToCard && !watchStepCompleted
        returnList.addAll(arrayListOf(SimpleTextItem(
            getStringFromRes(R.string.welcome_to_lordeza_title_connect_your_watch),
            textSizeRes = R.dimen.text_title3,
            drawableStart = getStepDoneDrawable(watchStepCompleted, watchButtonCardCondition),
            textColorRes = getStepDoneTitleTextColorRes(watchStepCompleted, watchButtonCardCondition))))

        if (watchButtonCardCondition) {
            val addNewWatchButtonString = getStringFromRes(R.string.welcome_to_lordeza_button_connect_your_watch)
            val skipButtonString = getStringFromRes(R.string.i_don_t_have_a_watch)
            returnList.addAll(arrayListOf(SimpleTextItem(
                getStringFromRes(R.string.welcome_to_lordeza_description_connect_your_watch),
                textColorRes = R.color.colorTextSecondary),
                MaterialCardButton(addNewWatchButtonString,
                    addNewWatchButtonString,
                    bottomMarginRes = R.dimen.margin_quarter,
                    onButtonClicked = {
                        App.analytics.logEvent(AnalyticsUtil.Event.WatchTappedAddNewWatch,
                            listOf(AnalyticsUtil.EventProperty.TriggeredFrom.id to this.javaClass.name))
                        startActivity(Intent(context, WatchSetupWizardActivity::class.java))
                    }),
                MaterialCardButton(skipButtonString,
                    skipButtonString,
                    backgroundColorRes = R.color.colorTransparent,
                    bottomMarginRes = R.dimen.margin_quarter,
                    textColorRes = R.color.colorText,
                    onButtonClicked = { summaryFragmentViewModel.updateWelcomeStateIfNecessary(setupWatch = WelcomeToLordezaStepCompletionState.SKIPPED) }))
            )
            hasAddedButtonToCard = true
        }
        returnList.add(EmptySpace(DrawUtil.marginNormal))

        val accountConnectionsStepCompleted = (welcomeFlow.welcomeToLordezaFirstRun?.connectAccounts?.isComplete() == true)

        val accountConnectionsButtonCardCondition = (!hasAddedButtonToCard && !accountConnectionsStepCompleted)
        returnList.addAll(arrayListOf(SimpleTextItem(
            getStringFromRes(R.string.title_welcome_connect_accounts),
            textSizeRes = R.dimen.text_title3,
            drawableStart = getStepDoneDrawable(accountConnectionsStepCompleted, accountConnectionsButtonCardCondition),
            textColorRes = getStepDoneTitleTextColorRes(accountConnectionsStepCompleted, accountConnectionsButtonCardCondition))))

        if (accountConnectionsButtonCardCondition) {
            val connectButtonString = getStringFromRes(R.string.title_welcome_connect_accounts)
            val skipButtonString = getStringFromRes(R.string.action_skip)
            returnList.addAll(arrayListOf(SimpleTextItem(
                getStringFromRes(R.string.welcome_to_lordeza_description_connect_accounts),
                textColorRes = R.color.colorTextSecondary),
                MaterialCardButton(connectButtonString,
                    connectButtonString,
                    bottomMarginRes = R.dimen.margin_quarter,
                    onButtonClicked = {
                        val intent = Intent(context, ConnectedAccountsActivity::class.java)
                        intent.putExtra("WELCOME_FLOW", true)
                        startActivity(intent)
                    }),
                MaterialCardButton(skipButtonString,
                    skipButtonString,
                    backgroundColorRes = R.color.colorTransparent,
                    bottomMarginRes = R.dimen.margin_quarter,
                    textColorRes = R.color.colorText,
                    onButtonClicked = { summaryFragmentViewModel.updateWelcomeStateIfNecessary(connectAccounts = WelcomeToLordezaStepCompletionState.SKIPPED) }))
            )
            hasAddedButtonToCard = true
        }
        returnList.add(EmptySpace(DrawUtil.marginNormal))

        // The last step is never drawn as done. It becomes active only after the three earlier
        // steps are complete, and its button finishes the welcome state.
        returnList.addAll(arrayListOf(
            SimpleTextItem(
                getStringFromRes(R.string.welcome_to_lordeza_title_starting_your_runs),
                textSizeRes = R.dimen.text_title3,
                drawableStart = getStepDoneDrawable(false, !hasAddedButtonToCard),
                textColorRes = getStepDoneTitleTextColorRes(false, !hasAddedButtonToCard))))

        if (!hasAddedButtonToCard) {
            val connectButtonString = getStringFromRes(R.string.welcome_to_lordeza_button_starting_your_runs)
            returnList.addAll(arrayListOf(
                SimpleTextItem(
                    getStringFromRes(R.string.welcome_to_lordeza_description_starting_your_runs),
                    textColorRes = R.color.colorTextSecondary),
                MaterialCardButton(connectButtonString, connectButtonString) {
                    // The loading state is shown before the welcome state is completed so the card
                    // cannot be tapped again while the request is pending.
                    showLoading()
                    launch {
                        completeWelcomeState()
                    }

                }
            ))
        }

        returnList.add(EmptySpace(DrawUtil.marginNormal))
        return returnList
    }

    // If stepIsDone, use the filled checkmark, if its not done and its at the highest level, use the unfilled checkmark
    // tinted with colorText, otherwise use the unfilled checkmark tinted with colorBackgroundFifth
    private fun getStepDoneDrawable(stepIsDone: Boolean, hasReachedStepToDo: Boolean = false,): Drawable? {
        return DrawUtil.getDrawable(
            if (stepIsDone) R.drawable.welcome_to_lordeza_filled_checkmark
            else R.drawable.welcome_to_lordeza_unfilled_checkmark).getNewCopy(
            if (stepIsDone) null
            else if (!stepIsDone && hasReachedStepToDo) ColorUtil.getColor(R.color.colorText)
            else ColorUtil.getColor(R.color.colorBackgroundFifth))
    }

    // If the step is not done and its at the highest level, use colorText,
    // otherwise use colorTextTertiary
    @ColorRes private fun getStepDoneTitleTextColorRes(stepIsDone: Boolean, hasReachedStepToDo: Boolean = false): Int {
        return if (stepIsDone) R.color.colorTextTertiary
        else if (!stepIsDone && hasReachedStepToDo) R.color.colorText
        else R.color.colorTextTertiary
    }

    internal fun getItemWeekdayBottomValue(
        expectedMap: HashMap<LocalDate,Double>,
        executedMap: HashMap<LocalDate,Double>,
        chosenMetric: SummaryMetric,
        units: MeasurementUnit,
        date: LocalDate,
        runsExistForToday: Boolean = false
    ): Pair<String,String> {
        // Future days, and today before any run, show the planned value. Past days, and today once
        // a run exists, show the value actually run, with a missing map entry read as 0.
        var currentValue =  if (date.isInFuture() || (date.isToday() && !runsExistForToday)) expectedMap[date] ?: 0.0  else executedMap[date] ?: 0.0
        val bottomValueString = when (chosenMetric) {
            DISTANCE -> if (currentValue == 0.0) "0" else Util.distanceToString(currentValue.toFloat(),units.toGlobalBarString())
            DURATION -> when {
                currentValue.toLong() == 0L -> Util.durationToMMSS(0L)
                // Values below 3600 use the MM:SS formatter and axis label and longer values the
                // HH:MM ones, so 2700 goes through MM:SS and 5400 through HH:MM.
                currentValue < 3600 -> Util.durationToMMSS(currentValue.toLong())
                else -> Util.durationToHHMM(currentValue.toLong())
            }
            // Stress, LBSS, run count and gain are shown rounded to whole numbers, with an exact
            // zero printed as 0. Both whens in this method name every SummaryMetric without else,
            // so a new metric needs branches here.
            LBSS, STRESS, RUN_COUNT, GAIN -> if (currentValue == 0.0) "0" else "${currentValue.roundToInt()}"
        }
        val yAxisTitle = when (chosenMetric) {
            LBSS -> chosenMetric.getYAxisTitle(getNonNullContext())
            STRESS -> chosenMetric.getYAxisTitle(getNonNullContext())
            DISTANCE -> chosenMetric.getYAxisTitle(getNonNullContext())
            GAIN -> chosenMetric.getYAxisTitle(getNonNullContext())
            DURATION -> getStringFromRes(
                if (currentValue.toLong() < 3600) R.string.time_unit_mmss else R.string.time_unit_hhmm)
            // Only exactly 1.0 takes the singular run unit; 0 and 2 both take the plural.
            RUN_COUNT -> getStringFromRes(if (currentValue == 1.0) R.string.unit_run else R.string.unit_runs)
        }
        return Pair(bottomValueString,yAxisTitle)

    }

    /**
     * Both hooks of the base contract are left empty, so this fragment logs no screen view and
     * runs no extra update through them.
     */
    override fun logAnalyticScreenView() {
    }
    override fun updateScreenContent() {
    }

    // State used to build the summary card section.
    data class CardSectionData(
        val userFeatureAccess: UserFeatureAccess? = null,
        val closedCardMap: Map<SummaryTabClosableCard, Boolean>? = null,
        val recentSummaries: List<SummaryChartMetrics>? = null,
        val closestTPCurrentOrUpcoming: UserTrainingPlanInfoWithTrainingPlan? = null,
    )
}
