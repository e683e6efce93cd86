/*
 * Backs the summary screen: it keeps screen state in MutableStateFlows, many of them seeded from
 * GlobalVar, and builds derived flows from them lazily. Selected-day, month and recommendation
 * views are built by chaining mapLatest, flatMapLatest, transformLatest and combine over the date
 * flows and repository queries, so each new date cancels the previous query. Writes usually go to
 * the server through FuelUtil first; only a returned result is inserted into or deleted from the
 * Room repository, and the observed flows then re-emit. Display flags are stored both in a flow
 * and in GlobalVar or shared preferences, so the screen and the saved state change together.
 * Recommendation work runs in a fixed order: fetch, then a forced workout fetch if nothing came
 * back, then analytics and display flags.
 */
package com.lordeza.pioneer.summary

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.github.kittinunf.fuel.core.FuelError
import com.github.mikephil.charting.data.Entry
import com.lordeza.pioneer.App
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.enums.LanguageChoice
import com.lordeza.pioneer.extensions.atEndOfDay
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.insights.power.PowerDurationGraphKey
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.PdcResponse
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.UserWatchDb
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.model.summary.SummaryChartMetrics
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.network.model.workout.NetworkRecommendedWorkouts
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.shoes.ShoesCoordinator
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.LocaleUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderViewModel
import java.util.EnumMap
import java.util.Locale
import java.util.SortedMap
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

class SummaryFragmentViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Number of weeks counted back from now for the window start and forward for the window
         * end; updateForLocalDate also uses it as the selected week index.
         */
        const val SUMMARY_WEEK_BOUNDS = 4L
        /**
         * Prepended to the item name plus tooltip name to form the shared-preferences key that
         * updateTooltipClosed writes.
         */
        const val TOOLTIP_PREFIX = "TOOLTIP_"
    }

    /**
     * Written only by generateWorkoutRecommendations in this class, and only when that call ends
     * without an error.
     */
    var setTodayIndexToFirstRecommendation = false

    var forceActivitiesScrollToCurrentIndex = false

    /**
     * Last list emitted by userWorkoutsForSelectedDate, kept by the collector started in init. It
     * stays null until the first emission, and logTappedGeneratedWorkoutOutcome then treats it as
     * empty.
     */
    var userWorkoutsForSelectedDateResults: List<UserWorkoutInfoWithWorkout>? = null

    /**
     * Every database read and write in this class goes through this one repository, built on the
     * app database's DAO.
     */
    internal val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    /**
     * Plain copy of the date set by updateForLocalDate, beside localDateFlow, for readers that do
     * not collect.
     */
    var localDate: LocalDate? = null

    /**
     * Drives closestCurrentOrUpcomingPlan and the workouts part of monthBoundOfWorkoutsRunsEvents.
     * Being a StateFlow, setting the same date again emits nothing, so a same-day
     * updateForLocalDate does not restart those collectors.
     */
    var localDateFlow = MutableStateFlow(LocalDate.now())

    /**
     * Read only through .value by the week start and end functions, so changing it affects later
     * calls but not a flow that already captured a start date.
     */
    var weekSummaryStartDate = MutableStateFlow(GlobalVar.summaryTabSummaryWeekStartDay)

    val pdcEntries = MutableStateFlow<SortedMap<PowerDurationGraphKey, List<Entry>>?>(null)

    var predictionsLiveData = MutableStateFlow<EnumMap<RaceDistance, PowerCalculation>?>(null)
    /**
     * Set by fetchPowerDurationCurve and replaced by a copy in showModeledAbilityTapped; null
     * until some curve is known.
     */
    val powerDurationLiveData = MutableStateFlow<PowerDurationData?>(null)
    val runningStressBalanceLiveData = MutableStateFlow<RunningStressBalance?>(null)
    /**
     * Seeded from the stored closed-card map; updateCardClosed swaps in a new map so collectors
     * get the change.
     */
    val closedCardsMapLiveData = MutableStateFlow(SummaryTabClosableCard.cardClosedMap)
    /**
     * Keyed by item and tooltip pair; updateTooltipClosed replaces it with a copy that has one
     * more closed entry.
     */
    val closedTooltipsMapLiveData = MutableStateFlow(CpModeSummaryFragmentTooltip.tooltipClosedMap)

    /**
     * Each new get-started state cancels the previous query and observes the user workouts whose
     * ids are listed in it. A null state or null workout list gives an empty id list.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val getStartedWorkoutsLiveData: Flow<List<UserWorkoutInfo>> = GlobalVar.getStartedFlow.flatMapLatest { getStartedState ->
        repository.observeUserWorkoutsWithIdListFlow(
            getStartedState?.workouts?.map { it.workoutId }.orEmpty()
        )
    }
    val currentSummaryChartMetricsLiveData = MutableStateFlow<SummaryChartMetrics?>(null)
    /**
     * Starts from the metric saved in GlobalVar.
     */
    val chosenSummaryMetricLiveData = MutableStateFlow<SummaryMetric>(GlobalVar.summaryMetricChosenValue)
    /**
     * updateForLocalDate replaces this with an object that carries a fresh UUID, so it emits even
     * when the date is unchanged.
     */
    val chosenSummaryDayWithCurrentDisplayedWeekIndex = MutableStateFlow(
        ChosenSummaryDayWeekIndex()
    )
    val recentSummariesLiveData = MutableStateFlow<List<SummaryChartMetrics>?>(null)
    /**
     * Starts as null, which lets the combine in monthBoundOfWorkoutsRunsEvents run at once with no
     * power calculations; a later map makes the event estimate run again.
     */
    val eventCacheUpdate = MutableStateFlow<Map<FuelUtil.PowerCalculationParameters, PowerCalculation?>?>(null)

    /**
     * Re-read from SummaryRecyclerItem in updateShoeInfo after the default shoes are set up.
     */
    val summaryItemOrderLiveData = MutableStateFlow(
        SummaryRecyclerItem.itemsSortedBySortOrder
    )

    /**
     * mapLatest does not drop repeats, so a new chosen-day object with the same date emits that
     * date again. The two flows below then rerun their day queries.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val selectedDateForWeekSummary: Flow<LocalDate> by lazy {
        chosenSummaryDayWithCurrentDisplayedWeekIndex.mapLatest { chosenSummaryDay ->
            chosenSummaryDay.selectedDate
        }
    }

    /**
     * For each selected date, observes user workouts from the start of that day up to atEndOfDay;
     * a newer date cancels the older query.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val userWorkoutsForSelectedDate: Flow<List<UserWorkoutInfoWithWorkout>> by lazy {
        selectedDateForWeekSummary.flatMapLatest { selectedDateForWeekSummary ->
            flowUserWorkoutsWithWorkoutIn(selectedDateForWeekSummary)
        }
    }

    /**
     * Same pattern as above, but for run summaries, whose bounds are timestamps from
     * flowRunSummariesFrom.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val runSummariesForSelectedDate: Flow<List<RunSummary>> by lazy {
        selectedDateForWeekSummary.flatMapLatest { selectedDateForWeekSummary ->
            flowRunSummariesFrom(selectedDateForWeekSummary)
        }
    }

    /**
     * Lazy because workoutRecommendation is declared further down; reading it during construction
     * would see an uninitialized field. Each recommendation, null included, goes through
     * NetworkWorkoutRecommendationMapper, which is given this view model.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val networkWorkoutRecommendationToLocalWorkoutRecommendationFlow: Flow<WorkoutRecommendation?> by lazy {
        workoutRecommendation.mapLatest {
            with(NetworkWorkoutRecommendationMapper(this@SummaryFragmentViewModel)) { it.toWorkoutRecommendation() }
        }
    }

    /**
     * For each date, the collector emits into transformLatest's own collector; a newer date
     * cancels the running collection.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val closestCurrentOrUpcomingPlan: Flow<UserTrainingPlanInfoWithTrainingPlan?> by lazy {
        localDateFlow.transformLatest {
            ClosestCurrentOrUpcomingPlanCollector(this@SummaryFragmentViewModel).collectFor(this, it)
        }
    }

    /**
     * Events plus the power-calculation cache are estimated first, then grouped with run summaries
     * dated on or after the week start, then merged with the workouts for localDateFlow. combine
     * emits only after every source has emitted once. The week start date is computed once, when
     * this lazy value is first read.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val monthBoundOfWorkoutsRunsEvents: Flow<Map<LocalDate, List<CalendarItem>>> by lazy {
        combine(
            combine(
                combine(
                    repository.allEvents.asFlow(),
                    eventCacheUpdate,
                ) { allEvents, powerCalculations ->
                    MonthBoundEventDurationEstimator().estimate(allEvents, powerCalculations)
                },
                repository.flowSummariesOnOrAfter(
                    DateUtil.localDateToTimestamp(getSummaryWeekStartDate())
                )
            ) { events, summaries ->
                MonthBoundEventsAndRunsGrouper().group(events, summaries)
            },
            localDateFlow.transformLatest {
                MonthBoundWorkoutsCollector(this@SummaryFragmentViewModel).collectFor(this, it)
            }
        ) { eventsAndRuns, workouts ->
            MonthBoundWorkoutsMerger().combine(eventsAndRuns, workouts)
        }
    }

    var selectedWorkoutToSwapForSwapPicker: Workout? = null

    /**
     * The end lies SUMMARY_WEEK_BOUNDS weeks past now, moved forward to the last day of its week.
     * With a Monday start and a Wednesday now, the date four weeks out is a Wednesday, and
     * nextOrSame(SUNDAY) moves it four days forward to the Sunday after.
     */
    fun getSummaryWeekEndDate(now: LocalDate): LocalDate {
        val nowWithWeeksAdded = now.plusWeeks(SUMMARY_WEEK_BOUNDS)
        return when (val startDate = weekSummaryStartDate.value) {
            // In this mode the end is exactly SUMMARY_WEEK_BOUNDS weeks after now, with no
            // snapping to a weekday.
            WeekSummaryStartDate.TODAY_IS_LAST_DAY_OF_WEEK -> nowWithWeeksAdded
            WeekSummaryStartDate.MONDAY -> nowWithWeeksAdded.with(
                TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)
            )
            else -> {
                // The week ends on the day before the configured start day
                val previousDay = startDate.dayOfWeek?.let {
                    // Uses the weekday whose ordinal is one below the start day's: a Tuesday start
                    // (ordinal 1) gives index 0, MONDAY. If the start day has no dayOfWeek, or
                    // getSafe gives null, SUNDAY is used.
                    DayOfWeek.entries.getSafe(it.ordinal - 1)
                } ?: DayOfWeek.SUNDAY
                nowWithWeeksAdded.with(
                    TemporalAdjusters.nextOrSame(
                        previousDay
                    )
                )
            }
        }
    }

    fun getSummaryWeekStartDate(now: LocalDate = LocalDate.now()): LocalDate {
        // Outside the TODAY mode, goes back SUMMARY_WEEK_BOUNDS weeks and then to the configured
        // start day on or before that. dayOfWeek must be non-null for every such value, or !!
        // throws.
        return when (weekSummaryStartDate.value) {
            // Goes back five weeks and forward one day, so 34 days before a Wednesday is a
            // Thursday. Each week in the window then runs Thursday to Wednesday, ending on today's
            // weekday.
            WeekSummaryStartDate.TODAY_IS_LAST_DAY_OF_WEEK -> now.minusWeeks(SUMMARY_WEEK_BOUNDS + 1).plusDays(1)
            else -> now.minusWeeks(SUMMARY_WEEK_BOUNDS).with(
                TemporalAdjusters.previousOrSame(
                    weekSummaryStartDate.value.dayOfWeek!!
                )
            )
        }
    }

    /**
     * Passes the repository's event flow through unchanged.
     */
    fun observeAllEventsFlow(): Flow<List<UserEventDetail>> = repository.observeAllEventsFlow()

    // Show the stored curve right away, then refresh it from the server
    fun fetchPowerDurationCurve() {
        viewModelScope.launch(Dispatchers.IO) {
            // Publishes the curve saved in GlobalVar first, if there is one, so the screen has
            // data before the network answers.
            GlobalVar.powerDurationCurve?.let { pdc  ->
                powerDurationLiveData.value = PowerDurationData(
                    pdc,
                    GlobalVar.modeledPdc,
                    GlobalVar.showModeledAbilityInPDCSummaryView(),
                )
            }

            // Always get a fresh PDC from FuelUtil
            val fetchResult: Pair<PdcResponse?, FuelError?> = FuelUtil.getFullPdc()
            // The modeled curve comes from the response's breakdown and may be null even when a
            // curve is present.
            val modeledCurve = fetchResult.first?.breakdown
            // Only a response with a curve replaces the shown data and the GlobalVar copies. After
            // a failed fetch the earlier value stays, and modeledPdc is overwritten even with a
            // null breakdown.
            fetchResult.first?.curve?.let {
                powerDurationLiveData.value = PowerDurationData(
                    it,
                    modeledCurve,
                    GlobalVar.showModeledAbilityInPDCSummaryView(),
                )
                GlobalVar.powerDurationCurve = it
                GlobalVar.modeledPdc = modeledCurve
            }
        }
    }

    /**
     * A null argument flips the current flag, an explicit one sets it. Nothing happens, and no
     * flag is saved, until some curve data exists.
     */
    fun showModeledAbilityTapped(show: Boolean? = null) {
        powerDurationLiveData.value?.let {
            val modeledPdcViewState = show ?: !it.showModeledPowerDurationCurve
            GlobalVar.showModeledAbilityInPDCSummaryView(modeledPdcViewState)
            powerDurationLiveData.value = it.copy(showModeledPowerDurationCurve = modeledPdcViewState)
        }
    }

    suspend fun getRunSummary(runId: Long): RunSummary? {
        return repository.getSummary(runId)
    }

    /**
     * Acts only when LocaleUtil says the user's locale differs from the current one. It stores the
     * matched language code, logs the switch, and then asks for the app language change.
     */
    fun handleLanguage(user: User, activity: FragmentActivity) {
        if (LocaleUtil.needsToChangeLanguageTo(user.locale)) {
            val localeCode = LanguageChoice.getCorrectLanguageFromString(user.locale)?.localeCode ?: ""
            GlobalVar.storeLanguage(localeCode)
            logd(Tag.LOCALE, "Switching ${LocaleUtil.debugString(Locale.getDefault().toString())} -> ${LocaleUtil.debugString(localeCode)}")
            changeAppLanguageIfRequired(localeCode, activity)
        }
    }

    /**
     * With the default null activity nothing is switched.
     */
    private fun changeAppLanguageIfRequired(userLanguage: String, activity: FragmentActivity? = null) {
        // Only switch while the activity is still alive
        activity?.let {
            if (!activity.isDestroyed) {
                LocaleUtil.switchLanguage(App.instance, userLanguage, activity)
            }
        }
    }

    /**
     * Passes the repository answer through.
     */
    suspend fun hasAtLeastOneRunWithLowerBodyStress(): Boolean {
        return repository.hasAtLeastOneRunWithLowerBodyStress()
    }

    /**
     * Fetches the get-started state and fills each listed workout's date from the locally stored
     * user workout with the same id. It saves the state only when the fetch had no error and the
     * result differs from the state saved before.
     */
    fun fetchGetStartedState() {
        viewModelScope.launch(Dispatchers.IO) {
            // Read before the fetch so it can be compared with the network result afterwards.
            val localGetStartedState: GetStartedState? = GlobalVar.startedFlowDoneState
            // Get in new info
            val fetchGetStartedStateResult = FuelUtil.fetchGetStartedState()
            fetchGetStartedStateResult.first?.let { networkGetStartedState ->
                val userWorkoutInfosFromDb = repository.getUserWorkoutsWithIdList(
                    networkGetStartedState.workouts?.map {
                        it.workoutId
                    }.orEmpty()
                )
                // Keyed by UserWorkoutInfo.id, which is matched against workoutId below, the same
                // ids the repository query used.
                val workoutsByUserWorkoutInfo = mutableMapOf<Long, UserWorkoutInfo>()
                userWorkoutInfosFromDb.forEach {
                    workoutsByUserWorkoutInfo[it.id] = it
                }
                // Mutates the network objects in place, so the comparison below already includes
                // the local dates; entries with no local match keep their server date.
                networkGetStartedState.workouts.orEmpty().forEach { startedWorkout ->
                    workoutsByUserWorkoutInfo[startedWorkout.workoutId]?.let {
                        startedWorkout.date = it.date.toLocalDate()
                    }
                }
            }
            // Both a completed flag and a COMPLETED estimation status reopen the three-easy-run
            // tooltip.
            if (fetchGetStartedStateResult.second == null && localGetStartedState != fetchGetStartedStateResult.first) {
                GlobalVar.setGetStartedFlowDoneState(fetchGetStartedStateResult.first)
                if (fetchGetStartedStateResult.first?.completed == true || fetchGetStartedStateResult.first?.status == EstimationStatus.COMPLETED) {
                    GlobalVar.setThreeEasyRunRaceCalculationTooltipClosed(false)
                }
            }
        }
    }

    /**
     * Suspends until ShoesCoordinator finishes; its callback refreshes the item order so a changed
     * sort order reaches the recycler.
     */
    suspend fun updateShoeInfo() {
        ShoesCoordinator.startupDefaultShoes {
            summaryItemOrderLiveData.value = SummaryRecyclerItem.itemsSortedBySortOrder
        }
    }

    // ===============================================================================================================//
    // region Pioneer shoes in summary recycler card //
    // ===============================================================================================================//

    fun getActivitiesWithApparelIdCount(apparelId: Long): Int {
        // Runs with a null apparel id list count as not using the apparel.
        return repository.getAllNonExcludedRunSummaries().count {
            it.apparelIDs?.contains(apparelId) == true
        }
    }

    // ===============================================================================================================//
    // endregion Pioneer shoes in summary recycler card //
    // ===============================================================================================================//

    fun updateCardClosed(pdcCorrectorUpdateCard: SummaryTabClosableCard) {
        // Persists the closed state under the card's identifier before updating the in-memory map.
        App.prefs.edit().putBoolean(pdcCorrectorUpdateCard.identifier, true).apply()
        // Copies the map so that a new instance is set on the StateFlow. If the card was already
        // closed the content is equal and nothing is emitted.
        closedCardsMapLiveData.value?.let {
            val editableMap: HashMap<SummaryTabClosableCard, Boolean> = HashMap(it)
            editableMap[pdcCorrectorUpdateCard] = true
            closedCardsMapLiveData.value = editableMap
        }
    }

    fun updateTooltipClosed(item: SummaryRecyclerItem, cpModeTooltip: CpModeSummaryFragmentTooltip) {
        // Names are joined with no separator: item X and tooltip Y give the key "TOOLTIP_XY" once
        // the prefix is added.
        val key = "${item.name}${cpModeTooltip.name}"
        App.prefs.edit().putBoolean(SummaryFragmentViewModel.TOOLTIP_PREFIX + key, true).apply()
        closedTooltipsMapLiveData.value?.let {
            val editableMap: HashMap<Pair<SummaryRecyclerItem, CpModeSummaryFragmentTooltip>, Boolean> = HashMap(it)
            editableMap[Pair(item, cpModeTooltip)] = true
            closedTooltipsMapLiveData.value = editableMap
        }
    }

    /**
     * Sends the goal's server value and saves the race returned by the server. Returns the request
     * error, or null on success.
     */
    suspend fun changeTrainingGoal(trainingGoal: RaceChoice): FuelError? {
        val result = FuelUtil.updateExistingUser(
            mapOf("race" to trainingGoal.serverValue)
        )
        result.first?.let {
            GlobalVar.saveTrainingGoal(it.race)
        }
        return result.second
    }

    // ===============================================================================================================//
    // region Reschedule summary card //
    // ===============================================================================================================//

    suspend fun scheduleSuggestedWorkout(
        recommendedWorkoutToSchedule: Workout,
        workoutToRemove: UserWorkoutInfoWithWorkout? = null,
    ) : Pair<UserWorkoutInfoWithWorkout?, FuelError?>? {
        // Captured before any network call so the swap and schedule requests use the
        // recommendation shown when the action started.
        val recommendationId = workoutRecommendation.value?.id
        val trainingPlan = workoutToRemove?.let {
            // Only a sourceID that parses to a positive number is looked up as a training plan;
            // "0" or non-numeric text skips the lookup and takes the schedule path.
            val planId = it.userWorkoutInfo.sourceID.toLongOrNull()
            if (planId != null && planId > 0L) {
                repository.getOnlyPlan(planId)
            } else {
                null
            }
        }

        // A workout that belongs to a plan is swapped on the server in one step instead of being
        // scheduled and deleted.
        if (workoutToRemove != null && trainingPlan != null) {
            return swapTrainingPlanWorkoutForRecommendation(
                currentPlanWkt = workoutToRemove,
                selectedWorkoutRecommendation = recommendedWorkoutToSchedule,
                currentRecommendationId = recommendationId
            )
        }

        val scheduleResponse = scheduleSelectedRecommendedWorkoutToday(
            selectedWorkout = recommendedWorkoutToSchedule,
            recommendationId = recommendationId
        )

        // The old workout is removed, and the swap recorded for a later restore, only after the
        // new one was created; a failed schedule leaves it in place.
        if (scheduleResponse?.first != null && workoutToRemove != null) {
            deleteUserWorkout(workoutToRemove)
            GlobalVar.setSwappedOutScheduledForTheSuggestedWorkout(
                workoutToRemove,
                scheduleResponse.first,
            )
        }
        // Null when the create call returned neither a workout nor an error.
        return scheduleResponse
    }

    suspend fun scheduleSelectedRecommendedWorkoutToday(
        selectedWorkout: Workout,
        recommendationId: String?,
    ) : Pair<UserWorkoutInfoWithWorkout?, FuelError?>? {
        // A matching default recommendation means the selected workout was not edited
        val recommendedWorkoutFromDefaults = GlobalVar.getRecommendedWorkoutFromDefaults(
            LocalDate.now(),
            selectedWorkout.id
        )
        // The default recommendation for today with the same id wins over the passed workout; the
        // analytics "was edited" flag is true only when none was found.
        val workoutToSchedule = recommendedWorkoutFromDefaults ?: selectedWorkout

        val pairResponse = FuelUtil.createUserWorkout(
            workoutToSchedule, LocalDate.now(), recommendationId
        )
        // An error returns at once, so nothing is inserted and no pick is reported.
        pairResponse.second?.let {
            return Pair(null, it)
        }

        val scheduledWorkout = pairResponse.first ?: return null
        // The workout row is inserted before its user workout info, so the info's workout is
        // already stored.
        scheduledWorkout.workout?.run {
            repository.insert(this)
        }
        repository.insert(scheduledWorkout.userWorkoutInfo)
        if (recommendationId != null) {
            // Reports the pick with the passed workout's id, but only when a recommendation id
            // exists.
            FuelUtil.patchPickedRecommendedWorkout(
                selectedWorkout.id,
                recommendationId
            )
        }
        // Current power falls back to 0, and the balance value is read from the "user_form"
        // preference with 0 as default.
        App.analytics.logWorkoutEvent(
            AnalyticsUtil.Event.WktRecomTappedScheduleToday,
            workoutToSchedule.getAnalyticsProperties() + listOf(
                AnalyticsUtil.EventProperty.WktRecommendationId.id to (recommendationId ?: ""),
                AnalyticsUtil.EventProperty.WktRecommendationWasEdited.id to (recommendedWorkoutFromDefaults == null),
                AnalyticsUtil.EventProperty.WktRecommendationUserCurrentPower.id to (GlobalVar.cp ?: 0),
                AnalyticsUtil.EventProperty.WktRecommendationUserCurrentRsb.id to App.prefs.getInt("user_form", 0),
            )
        )
        return Pair(scheduledWorkout, null)
    }

    // ===============================================================================================================//
    // endregion Reschedule summary card //
    // ===============================================================================================================//


    suspend fun observeWatches(): Flow<List<UserWatchDb>> = repository.observeWatches()

    suspend fun getWatches(): List<UserWatchDb> {
        return repository.getWatches()
    }

    /**
     * Both bounds come from the same date; the boolean flag of DateUtil.localDateToTimestamp picks
     * which one.
     */
    suspend fun flowRunSummariesFrom(localDate: LocalDate): Flow<List<RunSummary>> {
        val startTime = DateUtil.localDateToTimestamp(localDate, false)
        val endTime = DateUtil.localDateToTimestamp(localDate, true)
        return repository.flowSummariesBetween(startTime, endTime)
    }

    /**
     * Bounds are local date-times from start of day to the atEndOfDay extension.
     */
    suspend fun flowUserWorkoutsWithWorkoutIn(localDate: LocalDate): Flow<List<UserWorkoutInfoWithWorkout>> {
        val startTime = localDate.atStartOfDay()
        val endTime = localDate.atEndOfDay
        return repository.flowUserWorkoutsBetween(startTime, endTime)
    }

    /**
     * Same day bounds as the user workout query, applied to supplements.
     */
    suspend fun flowSupplementsIn(localDate: LocalDate): Flow<List<SupplementalInfo>> {
        val startTime = localDate.atStartOfDay()
        val endTime = localDate.atEndOfDay
        return repository.flowSupplementsBetween(startTime, endTime)
    }

    /**
     * Declared after the lazy flows that read it, so those flows must stay lazy. Reset to null by
     * updateForLocalDate and when the user is not qualified.
     */
    val workoutRecommendation = MutableStateFlow<NetworkRecommendedWorkouts?>(null)
    /**
     * Built from the GlobalVar flags, with no not-qualified reason until
     * fetchUserQualificationForRecommendation sets one.
     */
    val workoutRecommendationShow = MutableStateFlow(
        getCurrentRecommendationToDisplayState()
    )
    /**
     * Reset to 0 whenever recommendations are shown again.
     */
    var selectedNonRecommendationIndex = MutableStateFlow(0)
    /**
     * Starts from the saved expanded-week flag.
     */
    var showExpandedSummaryWeek = MutableStateFlow(
        GlobalVar.showExpandedSummaryWeek()
    )

    /**
     * Placed after chosenSummaryDayWithCurrentDisplayedWeekIndex because reading the lazy flow
     * here builds the chain on top of it. The collection runs on IO until viewModelScope is
     * cancelled.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            userWorkoutsForSelectedDate.collect {
                userWorkoutsForSelectedDateResults = it
            }
        }
    }

    private fun getCurrentRecommendationToDisplayState() = RecommendationItemToDisplay(
        showRecommendation = GlobalVar.showRecommendation(),
        showGenerateRecommendation = GlobalVar.showGenerateRecommendation(),
        notQualifiedReason = null,
    )

    /**
     * Resets the recommendation display to the saved flags and clears the fetched recommendation
     * before setting today as the date and the chosen day.
     */
    fun updateForLocalDate() {
        workoutRecommendationShow.value = getCurrentRecommendationToDisplayState()
        workoutRecommendation.value = null
        localDate = LocalDate.now()
        localDateFlow.value = LocalDate.now()

        chosenSummaryDayWithCurrentDisplayedWeekIndex.value = ChosenSummaryDayWeekIndex(
            selectedDate = LocalDate.now(),
            selectedWeek = SUMMARY_WEEK_BOUNDS,
            isDaySelectedInWeek = false,
            // Random but unique for this object so equality checks never match
            id = UUID.randomUUID(),
        )
    }

    /**
     * Both lookups use !!, so a missing user workout, or one with no workout, throws. The
     * replacement keeps the existing workout's id so that the edit updates that workout in place,
     * and the callbacks are passed through to the edit.
     */
    suspend fun swapUserWorkoutWith(
        userWorkoutId: Long,
        wkt: Workout,
        onComplete: () -> Unit,
        onError: (FuelError) -> Unit,
    ) {
        val userWorkoutInfoWithWorkout = repository.getUserWorkoutInfoWithWorkout(userWorkoutId)!!
        userWorkoutInfoWithWorkout.workout = wkt.copy(id = userWorkoutInfoWithWorkout.workout!!.id)
        WorkoutBuilderViewModel.executeEditWorkout(
            userWorkoutId,
            wkt.copy(id = userWorkoutInfoWithWorkout.workout!!.id),
            repository,
            onComplete,
            onError,
        )
    }

    /**
     * Same fetch, restricted to the WORKOUT type; used when the plain fetch returned nothing.
     */
    private suspend fun forceFetchWorkouts() = fetchWorkoutRecommendations(trainingPlanWorkoutType = TrainingPlanWorkoutType.WORKOUT)

    fun logTappedGeneratedWorkoutOutcome(wasForcedWorkoutFetch: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Keys get an index prefix, so key k of the second scheduled workout becomes
            // "scheduled_user_workout_1_k".
            val scheduledWorkoutsProperties = userWorkoutsForSelectedDateResults.orEmpty().mapIndexed { i, userWorkoutInfoWithWorkout ->
                userWorkoutInfoWithWorkout.getAnalyticsProperties().map { property ->
                    property.copy(first = "scheduled_user_workout_${i}_${property.first}")
                }
            }.flatten()

            val recommendation = workoutRecommendation.value
            // Recommended workouts get only their index, so key k of the first one becomes "0_k".
            val wktRecommendationProperties = recommendation?.workouts.orEmpty().mapIndexed { i, estimatedWorkout ->
                estimatedWorkout.workout.workout.getAnalyticsProperties().map { property ->
                    property.copy(first = "${i}_${property.first}")
                }
            }.flatten()

            App.analytics.logWorkoutEvent(
                AnalyticsUtil.Event.WktRecommendationGeneratedOnTappingGenerate,
                wktRecommendationProperties + scheduledWorkoutsProperties + listOf(
                    AnalyticsUtil.EventProperty.WktRecommendationId.id to (recommendation?.id ?: ""),
                    AnalyticsUtil.EventProperty.WktRecommendationIndex.id to 0,
                    AnalyticsUtil.EventProperty.WktRecommendationWasForced.id to wasForcedWorkoutFetch,
                )
            )
        }
    }

    // log first workout displayed in analytics
    fun logFirstWorkoutDisplayed() {
        viewModelScope.launch(Dispatchers.IO) {
            // Logs nothing when no recommendation is loaded or it has no first workout.
            val recommendation = workoutRecommendation.value ?: return@launch
            recommendation.workouts?.firstOrNull()?.workout?.workout?.let { firstWorkout ->
                App.analytics.logWorkoutEvent(
                    AnalyticsUtil.Event.WktRecommendationFirstDisplayed,
                    firstWorkout.getAnalyticsProperties() + listOf(
                        AnalyticsUtil.EventProperty.WktRecommendationId.id to recommendation.id,
                        AnalyticsUtil.EventProperty.WktRecommendationIndex.id to 0,
                    )
                )
            }
        }
    }

    // Swaps the plan workout for the recommendation on the server, then replaces the local copies
    suspend fun swapTrainingPlanWorkoutForRecommendation(
        currentPlanWkt: UserWorkoutInfoWithWorkout,
        selectedWorkoutRecommendation: Workout,
        currentRecommendationId: String?
    ) : Pair<UserWorkoutInfoWithWorkout?, FuelError?> {

        // A sourceID that does not parse is sent as plan id 0.
        val trainingPlanId = currentPlanWkt.userWorkoutInfo.sourceID.toLongOrNull() ?: 0L

        val fuelResponse = FuelUtil
            .swapTrainingPlanUserWorkoutInfoForADifferentWorkout(
                currentPlanWkt,
                selectedWorkoutRecommendation,
                trainingPlanId,
                currentRecommendationId,
            )
        // On failure nothing local changes and the error is returned with a null workout.
        val networkUserWorkoutInfo = fuelResponse.first ?: return Pair(null, fuelResponse.second)
        val newUserWorkout = networkUserWorkoutInfo.userWorkoutWithWorkoutInfo
        // The new rows are stored only when the response has a workout; the old info and workout
        // are deleted either way.
        newUserWorkout.workout?.let {
            repository.insert(it)
            repository.insert(newUserWorkout.userWorkoutInfo)
        }
        repository.delete(currentPlanWkt.userWorkoutInfo)
        currentPlanWkt.workout?.let { repository.delete(it) }
        // Records the old and new workout so restoreSwappedOutSuggestedWorkoutIfPossible can undo
        // the swap.
        GlobalVar.setSwappedOutScheduledForTheSuggestedWorkout(
            currentPlanWkt,
            newUserWorkout,
        )
        // Updating workouts from network after a short delay
        delay(500)
        App.instance.downloadOrUpdateEntities()
        // The second value is the request's error passed through, even alongside a result.
        return Pair(newUserWorkout, fuelResponse.second)
    }

    suspend fun hasAtLeastOneRun(): Boolean = repository.hasAtLeastOneRun()

    /**
     * Saves the onboarding state only when the fetch returned one.
     */
    suspend fun fetchOnboardingState() {
        FuelUtil.fetchFirstRunWithLordezaWelcomeOnboardingState()?.let { onboardingStateResponse ->
            GlobalVar.welcomeToLordezaOnboardingState(onboardingStateResponse)
        }
    }

    // Complete step, null value means, keep the existing value
    fun updateWelcomeStateIfNecessary(
        pairPod: WelcomeToLordezaStepCompletionState? = null,
        setupWatch: WelcomeToLordezaStepCompletionState? = null,
        connectAccounts: WelcomeToLordezaStepCompletionState? = null,
        howToStartMyRuns: WelcomeToLordezaStepCompletionState? = null,
    ) {
        // GlobalVar returns a state only when some step changed. Logging and saving then run in
        // separate coroutines, with no order between them.
        GlobalVar.updateWelcomeToLordezaOnboardingStateIfThereAreChanges(
            pairPod,
            setupWatch,
            connectAccounts,
            howToStartMyRuns,
        )?.let { updatedState ->
            viewModelScope.launch(Dispatchers.IO) {
                logAnalyticWelcomeToLordezaStepDone(
                    pairPod = pairPod,
                    setupWatch = setupWatch,
                    connectAccounts = connectAccounts,
                    howToStartMyRuns = howToStartMyRuns,
                )
            }

            viewModelScope.launch(Dispatchers.IO) {
                GlobalVar.welcomeToLordezaOnboardingState(updatedState)
            }
        }
    }

    /**
     * Sends one event for each non-null step, up to four.
     */
    private fun logAnalyticWelcomeToLordezaStepDone(
        pairPod: WelcomeToLordezaStepCompletionState?,
        setupWatch: WelcomeToLordezaStepCompletionState?,
        connectAccounts: WelcomeToLordezaStepCompletionState?,
        howToStartMyRuns: WelcomeToLordezaStepCompletionState?
    ) {
        pairPod?.let {
            logAnalyticStepDone(
                event = AnalyticsUtil.Event.WelcomeToSyrydStepPairedLordezaPodCompleted,
                it = it
            )
        }
        setupWatch?.let {
            logAnalyticStepDone(
                event = AnalyticsUtil.Event.WelcomeToSyrydStepWatchCompleted,
                it = it
            )
        }
        connectAccounts?.let {
            logAnalyticStepDone(
                event = AnalyticsUtil.Event.WelcomeToSyrydStepAccountsCompleted,
                it = it
            )
        }
        howToStartMyRuns?.let {
            logAnalyticStepDone(
                event = AnalyticsUtil.Event.WelcomeToSyrydStepStartingYourRunsCompleted,
                it = it
            )
        }
    }

    /**
     * The step's completion state is the event's only property.
     */
    private fun logAnalyticStepDone(
        event: AnalyticsUtil.Event,
        it: WelcomeToLordezaStepCompletionState
    ) {
        App.analytics.logEvent(
            event,
            listOf(
                AnalyticsUtil.EventProperty.Option.id to it
            ),
        )
    }

    suspend fun deleteUserWorkout(workoutToRemove: UserWorkoutInfoWithWorkout) {
        val error = FuelUtil.deleteWorkout(workoutToRemove.userWorkoutInfo)
        // Only remove locally once the server delete succeeded
        if (error != null) return
        // Only the user workout info row is deleted; its workout row stays.
        repository.delete(workoutToRemove.userWorkoutInfo)
    }

    /**
     * Hides the recommendation both on screen and in the saved flag, so it stays hidden after the
     * flags are read again.
     */
    fun hideTodayRecommendation() {
        workoutRecommendationShow.value = workoutRecommendationShow.value.copy(
            showRecommendation = false,
        )
        GlobalVar.showRecommendation(false)
    }

    /**
     * A workout with a positive previous workout id is restored through the plan. Otherwise the
     * saved swap state is used, and without one nothing happens and null is returned.
     */
    suspend fun restoreSwappedOutSuggestedWorkoutIfPossible(
        userWorkoutInfoWithWorkout: UserWorkoutInfoWithWorkout,
    ): FuelError? {
        val previousWorkoutId = userWorkoutInfoWithWorkout.userWorkoutInfo.previousWorkoutId
        if (previousWorkoutId != null && previousWorkoutId > 0L) {
            return restoreToOriginalTrainingPlanWorkout(userWorkoutInfoWithWorkout)
        }

        val swappedOutDecisionOriginalState = GlobalVar.getSwappedOutScheduledForTheSuggestedWorkout()
            ?: return null
        // create a new Workout always
        val workoutToFreshWorkout = swappedOutDecisionOriginalState.workout.deepCopy(-1L)
        val createResponse = FuelUtil.createUserWorkout(
            workoutToFreshWorkout,
            swappedOutDecisionOriginalState.date,
        )
        // If creating fails, the error is returned and the current workout is left in place.
        val createdWorkout = createResponse.first ?: return createResponse.second
        // The swapped-in workout is deleted before the created one is stored. If the response has
        // no workout, the swap state is cleared and nothing is inserted.
        deleteUserWorkout(userWorkoutInfoWithWorkout)
        val workout = createdWorkout.workout
        if (workout == null) {
            GlobalVar.clearSwappedOutScheduledForTheSuggestedWorkout()
            return createResponse.second
        }
        repository.insert(workout)
        repository.insert(createdWorkout.userWorkoutInfo)
        showRecommendationsAgain()
        GlobalVar.clearSwappedOutScheduledForTheSuggestedWorkout()
        return createResponse.second
    }

    /**
     * Shows recommendations again, saves that flag, and returns the selection to the first item.
     */
    private fun showRecommendationsAgain() {
        workoutRecommendationShow.value = workoutRecommendationShow.value.copy(
            showRecommendation = true,
        )
        GlobalVar.showRecommendation(true)
        selectedNonRecommendationIndex.value = 0
    }

    // Restores the plan's original workout on the server and replaces the local copies;
    // without a restored workout a fresh download is started instead
    private suspend fun restoreToOriginalTrainingPlanWorkout(
        userWorkoutInfoWithWorkoutToUpdate: UserWorkoutInfoWithWorkout,
    ): FuelError? {
        // A non-numeric sourceID is sent as plan id 0.
        val trainingPlanId = userWorkoutInfoWithWorkoutToUpdate.userWorkoutInfo.sourceID.toLongOrNull() ?: 0L
        val restoreResponse = FuelUtil.restoreTrainingPlanUserWorkoutToOriginalWorkout(
            userWorkoutInfoWithWorkoutToUpdate,
            trainingPlanId,
        )
        val restoredWorkout = restoreResponse.first?.workout
        if (restoredWorkout == null) {
            App.instance.downloadOrUpdateEntities()
        } else {
            repository.insert(restoredWorkout)
            restoreResponse.first?.userWorkoutInfo?.let {
                repository.insert(it)
            }
        }
        // The swapped-in workout row is deleted locally in every case, even when the restore
        // returned nothing.
        userWorkoutInfoWithWorkoutToUpdate.workout?.let {
            repository.delete(it)
        }
        // Swap state is cleared, and recommendations are shown again, only when the server
        // returned a body.
        if (restoreResponse.first != null) {
            GlobalVar.clearSwappedOutScheduledForTheSuggestedWorkout()
            showRecommendationsAgain()
        }
        return restoreResponse.second
    }

    private suspend fun fetchWorkoutRecommendations(
        trainingPlanWorkoutType: TrainingPlanWorkoutType? = null,
    ): Pair<NetworkRecommendedWorkouts?, FuelError?> {
        val workoutsResponse = FuelUtil.getRecommendedWorkouts(
            trainingPlanWorkoutType,
        )
        // Each estimated workout gets its estimates filled in before the result is published. A
        // failed fetch sets null here and in GlobalVar.
        workoutRecommendation.value = workoutsResponse.first?.apply {
            workouts?.forEach { estimatedWorkout ->
                estimatedWorkout.fillWorkoutEstimatesToWorkout()
            }
        }

        // GlobalVar gets the same object as the flow above.
        GlobalVar.recommendedWorkouts.value = workoutsResponse.first

        return workoutsResponse
    }

    suspend fun fetchUserQualificationForRecommendation() {
        val fetchQualificationResult = FuelUtil.getUserWorkoutRecommendationQualification()

        // Only an explicit true counts as qualified; a failed fetch takes the not-qualified path.
        if (fetchQualificationResult.first?.isQualified == true) {
            workoutRecommendationShow.value = workoutRecommendationShow.value.copy(
                notQualifiedReason = null,
            )
        } else {
            // Without a reason from the server, "None" is shown.
            val noQualificationReason = fetchQualificationResult.first?.reason ?: "None"
            GlobalVar.setShowGenerateRecommendation(show = true)
            workoutRecommendation.value = null
            workoutRecommendationShow.value = workoutRecommendationShow.value.copy(
                showGenerateRecommendation = true,
                notQualifiedReason = noQualificationReason,
            )
        }
    }

    // Returns the error of the fetch that decided the outcome, if any
    suspend fun generateWorkoutRecommendations(logFirstTimeGeneratedAnalytic: Boolean = false): FuelError? {
        // An error from the first fetch ends the call at once, leaving the display flags as they
        // were.
        val recs = fetchWorkoutRecommendations()
        recs.second?.let {
            return it
        }
        val error: FuelError?
        if (!recs.first?.workouts.isNullOrEmpty()) {
            error = null
            if (logFirstTimeGeneratedAnalytic) {
                logTappedGeneratedWorkoutOutcome(wasForcedWorkoutFetch = false)
            }
            logFirstWorkoutDisplayed()
        } else {
            // Nothing was recommended, so force a workout fetch
            val frecs = forceFetchWorkouts()
            // From here the forced fetch's error decides the result. An empty forced result with
            // no error still switches the display below.
            error = frecs.second
            if (!frecs.first?.workouts.isNullOrEmpty()) {
                if (logFirstTimeGeneratedAnalytic) {
                    logTappedGeneratedWorkoutOutcome(wasForcedWorkoutFetch = true)
                }
                logFirstWorkoutDisplayed()
            }
        }

        // Example: the first fetch returns no workouts and the forced fetch returns two with no
        // error. The forced flag is logged, the error is null, and the generate button gives way
        // to the recommendation.
        if (error == null) {
            GlobalVar.setShowGenerateRecommendation(show = false)
            // True only when the caller asked for the first-time analytic.
            setTodayIndexToFirstRecommendation = logFirstTimeGeneratedAnalytic
            workoutRecommendationShow.value = workoutRecommendationShow.value.copy(
                showRecommendation = true,
                showGenerateRecommendation = false,
            )
        }
        return error
    }
}
