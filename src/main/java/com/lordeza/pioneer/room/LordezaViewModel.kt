/*
 * Exposes stored run summaries, workouts, supplements, events and training plans as LiveData,
 * combines them into calendar data, and sends inserts, updates and deletes to the repository on IO
 * coroutines. The init block builds the date-bounded streams by switchMapping over
 * localDateFilterLiveData, so a new range re-queries summaries, supplements and plans.
 * getCalendarLiveData merges those streams with the selected filter and a power-calculation
 * signal, and it rebuilds CalendarData only after every list has arrived. The backend calls go to
 * FuelUtil first and change the local repository only when no FuelError comes back. Rescheduling
 * takes two steps: assign workoutToReschedule or supplementToReschedule, then call the matching
 * reschedule method, which clears it.
 */
package com.lordeza.pioneer.room

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.analysis.AnalysisPagerAdapter
import com.lordeza.pioneer.calendar.CalendarData
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.calendar.filter.CalendarFilterHelper
import com.lordeza.pioneer.extensions.atEndOfDay
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.StressBalance
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.model.filter.ViewFilterType
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.trainingplan.contentsEqual
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.model.workout.filterWorkoutsToDisplayInCalendar
import com.lordeza.pioneer.network.model.FirmwareResponse
import com.lordeza.pioneer.run.UploadRunViewModel
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import java.util.EnumMap
import java.util.HashMap
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

class LordezaViewModel(application: Application) : UploadRunViewModel(application) {

    var triggerFootpathSyncOnStartLifecycle: Boolean = false

    /**
     * Summaries, supplements and plans are limited to localDateFilterLiveData's range at query
     * time; workouts and events are observed unbounded and are only range-checked when the
     * calendar is built.
     */
    val allSummaries: LiveData<List<RunSummary>>
    val allWorkouts: LiveData<List<UserWorkoutInfoWithWorkout>>
    val allSupplements: LiveData<List<SupplementalInfo>>
    val allEvents: LiveData<List<UserEventDetail>>
    val allPlans: LiveData<List<UserTrainingPlanInfoWithTrainingPlan>>

    var workoutToSaveToCollection: Workout? = null

    var libraryAnalysisPaidFeatureSet: Set<PaidFeature> = emptySet()
    lateinit var currentTab: BottomTab
    /**
     * EnumMap keyed by view type; getCalendarLiveData writes the CALENDAR entry each time a
     * different calendar filter is selected.
     */
    var selectedFilter: MutableMap<ViewFilterType, CalendarFilter?> = EnumMap<ViewFilterType, CalendarFilter?>(ViewFilterType::class.java)

    var supplementToReschedule: SupplementalInfo? = null
    /**
     * Assigning a workout, even null, drops any pending supplement reschedule; assigning a
     * supplement does not clear this field, so both are pending only when the supplement is set
     * after the workout.
     */
    var workoutToReschedule: UserWorkoutInfoWithWorkout? = null
        set(value) {
            field = value
            supplementToReschedule = null
        }

    /**
     * Shared range for every date-bounded repository query and for the calendar's own range check;
     * posting a new pair re-runs all three switchMaps.
     */
    val localDateFilterLiveData: MutableLiveData<Pair<LocalDateTime, LocalDateTime>>

    init {
        // set the date range for all repository pulls
        localDateFilterLiveData = MutableLiveData<Pair<LocalDateTime, LocalDateTime>>().also { liveData ->
            val today = LocalDate.now()
            // The range starts at midnight on the first of the current month one year back and
            // ends at the end of the day one year ahead, so on the 15th of a month it reaches
            // about twelve months and fourteen days back and twelve months forward.
            liveData.value = Pair(
                today.minusYears(1).withDayOfMonth(1).atStartOfDay(),
                today.plusYears(1).atEndOfDay
            )
        }

        // switchMap destructures the pair and swaps in a new repository query for each range, so
        // observers stop receiving the query for the old range.
        allSummaries = localDateFilterLiveData.switchMap { (start, end) ->
            repository.observeAllSummariesAscending(start, end)
        }
        allWorkouts = repository.observeAllWorkouts()
        allSupplements = localDateFilterLiveData.switchMap { (start, end) ->
            repository.observeAllSupplements(start, end)
        }
        allEvents = repository.observeAllEvents()
        allPlans = localDateFilterLiveData.switchMap { (start, end) ->
                repository.observeAllUserPlanInfoWithPlans(start, end)
        }
    }

    // multiple data sources for calendar includes training plan/supplements/calendar filter
    // the update workflow works like this: When either of livedata source changes,
    // we grab latest values from livedata and manually add them here
    fun getCalendarLiveData(context: Context, coroutineContext: CoroutineContext): MediatorLiveData<CalendarData> {
        // The locals below are captured by the nested functions and source callbacks; null means
        // that source has not emitted yet, and each call to this method gets its own set.
        val calendarResultLiveData = MediatorLiveData<CalendarData>()

        var calendarFilter: CalendarFilter? = null
        var dateRange: Pair<LocalDateTime, LocalDateTime>? = null
        var summaries: List<RunSummary>? = null
        var workouts: List<UserWorkoutInfoWithWorkout>? = null
        var supplements: List<SupplementalInfo>? = null
        var events: List<UserEventDetail>? = null
        var trainingPlans: List<UserTrainingPlanInfoWithTrainingPlan>? = null
        // Returns early until all six of range, supplements, summaries, workouts, events and plans
        // are non-null; calendarFilter may stay null, and then every item passes.
        fun refreshCalendar() {
            val range = dateRange ?: return
            val supps = supplements ?: return
            val sums = summaries ?: return
            val works = workouts ?: return
            val evts = events ?: return
            val plns = trainingPlans ?: return

            // Side effect on the view-model field: workouts are indexed by id text, and on a
            // duplicate id the first entry in list order wins.
            workoutsById = works.groupBy { it.userWorkoutInfo.id.toString() }.mapValues { it.value.first() }
            val displayWorkouts = works.filterWorkoutsToDisplayInCalendar(plns)

            // items must pass the selected filter and fall inside the date range
            val nonSuppItems: List<CalendarItem> = (sums.filter { calendarFilter?.doesItemPassFilter(it) != false && it.filterableDate() in range.first..range.second } +
                displayWorkouts.filter { calendarFilter?.doesItemPassFilter(it) != false && it.filterableDate() in range.first..range.second } +
                evts.filter { calendarFilter?.doesItemPassFilter(it) != false && it.filterableDate() in range.first..range.second })

            // A null filter makes the safe call yield null, which is not false, so the item
            // passes; the range check includes both endpoints, and supplements are kept apart from
            // the other items.
            val suppItems = supps.filter { calendarFilter?.doesItemPassFilter(it) != false && it.filterableDate() in range.first..range.second }

            // groupBy keeps encounter order, so within one day summaries come first, then
            // workouts, then events; toSortedMap then orders the days ascending.
            val itemsToListForDate = nonSuppItems.groupBy {
                DateUtil.timestampToLocalDate(it.itemTimestamp)
            }.toSortedMap()

            val supplementItems = suppItems.groupBy {
                DateUtil.timestampToLocalDate(it.itemTimestamp)
            }.toSortedMap()

            // Assigning value is a main-thread setValue, which holds because MediatorLiveData runs
            // source callbacks on the main thread.
            calendarResultLiveData.value = CalendarData(
                calendarItems = itemsToListForDate,
                trainingPlans = plns,
                supplements = supplementItems,
                dateRange = range
            )
        }
        // Equal filters are ignored to avoid a redundant rebuild; a new filter is also stored in
        // selectedFilter so other code sees the current calendar choice.
        fun selectCalendarFilter(newFilter: CalendarFilter) {
            if (calendarFilter != newFilter) {
                calendarFilter = newFilter
                selectedFilter[ViewFilterType.CALENDAR] = newFilter
                refreshCalendar()
            }
        }

        // Null filter results are skipped, so until the first non-null filter arrives
        // calendarFilter stays null and nothing is filtered out.
        calendarResultLiveData.addSource(observeSelectedFilter(context, coroutineContext, CalendarFilterHelper)) { filterResult ->
            filterResult?.let { selectCalendarFilter(it) }
        }
        // A new range also makes the switchMapped lists re-query, so one rebuild can run with the
        // new range and the old lists, followed by another when those lists re-emit.
        calendarResultLiveData.addSource(localDateFilterLiveData) {
            dateRange = it
            refreshCalendar()
        }
        calendarResultLiveData.addSource(allSummaries) {
            summaries = it
            refreshCalendar()
        }
        calendarResultLiveData.addSource(allWorkouts) {
            workouts = it
            refreshCalendar()
        }
        calendarResultLiveData.addSource(allSupplements) {
            supplements = it
            refreshCalendar()
        }
        // A content-equal event list is ignored, which avoids rebuilding the calendar when the
        // repository re-emits unchanged data.
        calendarResultLiveData.addSource(allEvents) {
            val currentEvents = events
            if (currentEvents == null || !currentEvents.contentsEqual(it)) {
                events = it
                refreshCalendar()
            }
        }
        // The emitted value is ignored; any emission just rebuilds with the lists already held.
        calendarResultLiveData.addSource(eventPowerCalculationCacheUpdated) {
            refreshCalendar()
        }
        // Same equality guard as for events: plans are replaced and the calendar rebuilt only when
        // the contents differ.
        calendarResultLiveData.addSource(allPlans) {
            val currentPlans = trainingPlans
            if (currentPlans == null || !currentPlans.contentsEqual(it)) {
                trainingPlans = it
                refreshCalendar()
            }
        }

        // The mediator observes its sources only while it has an active observer, so the locals
        // above fill in after something observes it.
        return calendarResultLiveData
    }

    /**
     * Returns the launched Job; the caller is not blocked and any failure surfaces inside the
     * coroutine.
     */
    fun deleteAll() = viewModelScope.launch(Dispatchers.IO) {
        deleteAllRecords()
    }

    // region ------------------------------------ RUN SUMMARIES --------------------------------------
    fun observeSummariesOnOrAfter(timestamp: Long): LiveData<List<RunSummary>> {
        return repository.observeSummariesOnOrAfter(timestamp)
    }

    /**
     * The writers in these regions launch on the IO dispatcher in viewModelScope and return a Job,
     * so they run after the call returns and are cancelled when the view model is cleared.
     */
    fun insert(runSummary: RunSummary) = viewModelScope.launch(Dispatchers.IO) {
        repository.insert(runSummary)
    }

    fun insert(runSummaries: List<RunSummary>) = viewModelScope.launch(Dispatchers.IO) {
        repository.insertRunSummaries(runSummaries)
    }

    fun update(runSummary: RunSummary) = viewModelScope.launch(Dispatchers.IO) {
        repository.update(runSummary)
    }

    fun delete(runSummary: RunSummary) = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(runSummary)
    }

    fun delete(runSummaries: List<RunSummary>) = viewModelScope.launch(Dispatchers.IO) {
        repository.deleteRuns(runSummaries)
    }
    // endregion

    // region ------------------------------------ USER WORKOUT INFOS --------------------------------------
    suspend fun getUserWorkoutInfo(id: Long): UserWorkoutInfo? {
        return repository.getUserWorkoutInfo(id)
    }

    suspend fun getUserWorkoutInfoWithWorkout(id: Long): UserWorkoutInfoWithWorkout? {
        return repository.getUserWorkoutInfoWithWorkout(id)
    }

    suspend fun getEvent(id: Long?): UserEventDetail? {
        return repository.getEvent(id)
    }

    fun insert(workoutInfo: UserWorkoutInfo) = viewModelScope.launch(Dispatchers.IO) {
        repository.insert(workoutInfo)
    }

    fun update(workoutInfo: UserWorkoutInfo) = viewModelScope.launch(Dispatchers.IO) {
        repository.update(workoutInfo)
    }

    fun delete(workoutInfo: UserWorkoutInfo) = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(workoutInfo)
    }
    // endregion

    // region ------------------------------------ USER EVENT DETAILS --------------------------------------
    fun insert(eventDetail: UserEventDetail) = viewModelScope.launch(Dispatchers.IO) {
        repository.insert(eventDetail)
    }

    fun update(eventDetail: UserEventDetail) = viewModelScope.launch(Dispatchers.IO) {
        repository.update(eventDetail)
    }

    fun delete(eventDetail: UserEventDetail) = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(eventDetail)
    }
    // endregion

    // region ------------------------------------ TRAINING PLANS --------------------------------------
    @JvmName("observeAllPlans")
    fun getAllPlans() = repository.observeAllUserTrainingPlans()

    /**
     * runBlocking holds the calling thread until the repository lookup finishes, so the plan is
     * returned synchronously instead of from a coroutine.
     */
    fun getPlan(id: Long) = runBlocking { repository.getPlan(id) }

    fun insert(planInfo: UserTrainingPlanInfo) = viewModelScope.launch(Dispatchers.IO) {
        repository.insert(planInfo)
    }

    fun insert(workout: Workout) = viewModelScope.launch(Dispatchers.IO) {
        repository.insert(workout)
    }

    fun update(planInfo: UserTrainingPlanInfo) = viewModelScope.launch(Dispatchers.IO) {
        repository.update(planInfo)
    }

    fun update(planTemplate: TrainingPlan) = viewModelScope.launch(Dispatchers.IO) {
        repository.update(planTemplate)
    }

    fun delete(planInfo: UserTrainingPlanInfo?) = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(planInfo)
    }

    fun delete(planInfo: TrainingPlan?) = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(planInfo)
    }
    // endregion

    fun saveStressBalance(stressBalanceLsit: List<StressBalance>) {
        // The whole list goes to the repository in one insert call on IO.
        viewModelScope.launch(Dispatchers.IO) {
            repository.insert(stressBalanceLsit)
        }
    }

    /**
     * Passes through to the repository; getCalendarLiveData calls it with CalendarFilterHelper to
     * feed the calendar filter.
     */
    fun observeSelectedFilter(context: Context, coroutineContext: CoroutineContext, filterHelper: BaseFilterHelper) = repository.observeSelectedFilter(context, coroutineContext, filterHelper)

    var currentAnalysisTabSubTab = AnalysisPagerAdapter.AnalysisTabs.ALL_DATA

    fun updateRacePowerCalculationsFor(eventParametersToCalculate: HashSet<FuelUtil.PowerCalculationParameters>) = viewModelScope.launch(Dispatchers.IO) {
        calculateRacePowers(eventParametersToCalculate)
    }

    /**
     * Carries no data and only triggers a calendar rebuild; the StateFlow beside it uses a new
     * UUID per update so that each emission differs from the last.
     */
    val eventPowerCalculationCacheUpdated = MutableLiveData<Unit?>()
    val eventPowerCalculationCacheUpdatedStateFlow = MutableStateFlow<UUID?>(null)
    val updatedGetStarted = MutableStateFlow<UUID?>(null)
    /**
     * Replaced on every full calendar rebuild and empty until the first one.
     */
    var workoutsById: Map<String, UserWorkoutInfoWithWorkout> = HashMap()


    /**
     * ConcurrentHashMap rejects null keys and values, so even though the value type is nullable, a
     * missing result is expressed by having no entry.
     */
    val powerCalculations: MutableMap<FuelUtil.PowerCalculationParameters, PowerCalculation?> = ConcurrentHashMap()

    /**
     * Sets the tab only the first time; later calls are ignored, and a null argument falls back to
     * SUMMARY.
     */
    fun initializeCurrentTab(bottomTab: BottomTab?) {
        if (!this::currentTab.isInitialized) this.currentTab = bottomTab ?: BottomTab.SUMMARY
    }

    val powerBeingCalculated = HashSet<FuelUtil.PowerCalculationParameters>()

    /**
     * The initial value is read from LordezaPod once, when the view model is constructed.
     */
    var isAtLeastFirstPodPaired: MutableStateFlow<String?> = MutableStateFlow(LordezaPod.firstPairedDeviceAddress)

    // region backend api calls

    suspend fun getLordezaPodFromUser() = FuelUtil.getUserLordezaDevice()

    suspend fun userHasAtLeastOneRun(): Boolean {
        return repository.hasAtLeastOneRun()
    }

    suspend fun userHasAtLeastOneRunFlow(): Flow<Boolean> {
        return repository.hasAtLeastOneRunFlow()
    }

    /**
     * The server delete comes first; the local row is removed only when it returns no error, so a
     * failure leaves both copies in place.
     */
    suspend fun deleteSupplement(item: SupplementalInfo): FuelError? {
        val deleteError = FuelUtil.deleteSupplement(item)
        if (deleteError == null) {
            repository.deleteSupplements(arrayListOf(item))
        }
        return deleteError
    }

    /**
     * The local update stores the supplement the server sent back, not the argument, and happens
     * whenever one is present; the error is returned in every case.
     */
    suspend fun editSupplement(supplementCreatedOrChanged: SupplementalInfo): FuelError? {
        val supplementEditResult = FuelUtil.editSupplement(supplementCreatedOrChanged)
        supplementEditResult.first?.also { supplementalInfo ->
            repository.update(supplementalInfo)
        }
        return supplementEditResult.second
    }

    suspend fun fetchAllTags(): Set<String> {
        return repository.fetchAllTags()
    }

    suspend fun getUserWorkoutsWithIdWithWorkoutsList(pastWorkoutsToReschedule: List<Long>): List<UserWorkoutInfoWithWorkout> {
        return repository.getUserWorkoutsWithIdWithWorkoutsList(pastWorkoutsToReschedule)
    }

    suspend fun deleteUserTrainingPlanTrainingPlan(userTrainingPlanInfoId: Long): FuelError? {
        // The !! throws if no local plan exists for this id.
        val userTrainingPlanPair = repository.getPlanInfoWithTrainingPlan(userTrainingPlanInfoId)!!
        return deleteUserTrainingPlanTrainingPlan(userTrainingPlanPair)
    }

    suspend fun deleteUserTrainingPlanTrainingPlan(planInfo: UserTrainingPlanInfoWithTrainingPlan): FuelError? {
        // call server to delete
        val userInfo = planInfo.userTrainingPlanInfo
        // A missing user plan info sends -1 as the id.
        val deleteResponse = FuelUtil.deleteTrainingPlan(userInfo?.id ?: -1)
        // A server failure returns before any local delete, analytics event or download.
        if (deleteResponse.component2() != null) {
            return deleteResponse.component2()
        }

        // delete locally and log
        planInfo.toNetworkUserTrainingPlan()?.let {
            // The analytics event is logged only when the plan converts to its network form.
            App.analytics.logEvent(
                AnalyticsUtil.Event.PlanDeleted,
                App.analytics.getPlanProperties(it)
            )
        }
        repository.delete(planInfo.userTrainingPlanInfo)
        repository.delete(planInfo.trainingPlan)

        // redownload everything
        App.instance.downloadOrUpdateEntities()
        return deleteResponse.component2()
    }

    suspend fun getAllUserTrainingPlans(from: LocalDate, to: LocalDate): List<UserTrainingPlanInfo> {
        // Widens the dates to start of day and end of day, so both end dates are included in full.
        return repository.getAllUserTrainingPlanInfos(from.atStartOfDay(), to.atEndOfDay)
    }

    suspend fun optOutOfGetStartedFlow(): Pair<GetStartedState?, FuelError?> {
        return FuelUtil.optOutOfGetStartedFlow()
    }

    /**
     * Only the first pod's model and software revision are used; if either is unknown, no request
     * is made and both sides of the pair are null.
     */
    suspend fun getLatestDuoFirmware(): Pair<FirmwareResponse?, FuelError?> {
        val pod1DeviceId = LordezaPod.firstLordeza
        val model = pod1DeviceId?.deviceModel
        val deviceSwRev = pod1DeviceId?.deviceSwRev
        return if (model != null && deviceSwRev != null) {
            FuelUtil.getLatestFirmware(
                model,
                deviceSwRev,
                true
            )
        } else {
            Pair(null, null)
        }
    }

    suspend fun pairOrUnPairWorkout(
        pairWorkout: UserWorkoutInfoWithWorkout?,
        run: RunSummary
    ): FuelError? {
        // The workout currently paired with the run is looked up from its workoutID; an empty or
        // non-numeric id means there is no workout to unpair.
        var preListPairedWorkout: UserWorkoutInfoWithWorkout? = null
        if (run.workoutID.isNotEmpty()) {
            run.workoutID.toLongOrNull()?.let { preListPairedWorkout = getUserWorkoutInfoWithWorkout(it) }
        }
        // source and sourceID come from the new workout when given, else from the old one; for
        // example, passing null with the run paired to workout 42 unpairs only and uses workout
        // 42's source.
        return FuelUtil.pairWorkoutToRun(
            pairWorkout = pairWorkout?.userWorkoutInfo,
            unPairWorkout = preListPairedWorkout?.userWorkoutInfo,
            run = run,
            source = pairWorkout?.userWorkoutInfo?.source
                ?: preListPairedWorkout?.userWorkoutInfo?.source,
            sourceID = pairWorkout?.userWorkoutInfo?.sourceID
                ?: preListPairedWorkout?.userWorkoutInfo?.sourceID
        ).component2()
    }

    suspend fun pairOrUnPairUserEvent(run: RunSummary, pairUserEventDetail: UserEventDetail? = null): FuelError? {
        // A null or zero eventId means the run has no previous event to unpair.
        val previousEvent: UserEventDetail? = run.eventId?.let {
            if (it != 0L) getEvent(it) else null
        }
        return FuelUtil.pairEventToRun(pairUserEventDetail, previousEvent, run).component2()
    }

    /**
     * One-time backend check: the flag is set on every definitive outcome, and the early return on
     * a device-lookup error leaves it unset so a later call tries again.
     */
    suspend fun executeDuoBackwardsSupportForDuoAssociation() {
        if (GlobalVar.checkedDuoAssociationBackSupportToBackendOnce()) return
        if (!LordezaPod.isLordezaDuoPaired()) {
            GlobalVar.setCheckedDuoAssociationBackSupportToBackendOnce(true)
            return
        }

        val pod1DeviceId = LordezaPod.firstLordeza
        val pod2DeviceId = LordezaPod.secondLordeza

        if (pod1DeviceId == null || pod1DeviceId.deviceId == null) {
            GlobalVar.setCheckedDuoAssociationBackSupportToBackendOnce(true)
            return
        }

        val getDeviceResponse = FuelUtil.getLordezaDevice(pod1DeviceId.deviceId)
        if (getDeviceResponse.second != null) {
            // the check stays pending so a later call can retry it
            return
        }
        if (getDeviceResponse.first?.latestDuoSetup == null) {
            logd(this, "Creating lordeza duo: ${pod1DeviceId.deviceId} - ${pod2DeviceId?.deviceId}")
            // Assumes a second pod exists; if it is null, the !! throws before the flag is set, so
            // the check repeats on the next call.
            FuelUtil.createLordezaDuo(pod1DeviceId, pod2DeviceId!!)
        }
        GlobalVar.setCheckedDuoAssociationBackSupportToBackendOnce(true)
    }

    suspend fun rescheduleSupplement(date: LocalDate): FuelError? {
        val supplement = supplementToReschedule ?: return null
        supplementToReschedule = null
        // The day offset is target minus current date: a supplement on day 3 moved to day 10 gives
        // 7, and moving it earlier gives a negative number; the pending field is already cleared,
        // so a null date that throws here also loses the pending supplement.
        val timeBetweenWorkoutAndRescheduledDate = ChronoUnit.DAYS.between(
            supplement.date!!.toLocalDate(),
            date,
        ).toInt()
        return editSupplement(
            supplement.createNewCopy(
                timeBetweenWorkoutAndRescheduledDate
            )
        )
    }

    suspend fun rescheduleWorkoutTo(date: LocalDate): FuelError? {
        val workout = workoutToReschedule ?: return null
        // Cleared before the server call, so a failed reschedule has to be started again by
        // setting the workout once more.
        workoutToReschedule = null
        val timeBetweenWorkoutAndRescheduledDate =
            ChronoUnit.DAYS.between(workout.userWorkoutInfo.date.toLocalDate(), date).toInt()
        val rescheduleResponse = FuelUtil.rescheduleWorkouts(
            listOf(workout),
            timeBetweenWorkoutAndRescheduledDate
        )
        if (rescheduleResponse.first != null) {
            App.analytics.logEvent(
                AnalyticsUtil.Event.WorkoutRescheduled, workout.getAnalyticsProperties() + listOf(
                    Pair(
                        AnalyticsUtil.EventProperty.NumOfDays.id,
                        timeBetweenWorkoutAndRescheduledDate
                    )
                )
            )
            // The local copy is moved to 13:00 on the target day only when the server sent a
            // result; update launches asynchronously, so this method can return before the write
            // finishes.
            update(
                workout.userWorkoutInfo.copy(date = date.atTime(13, 0))
            )
        }
        return rescheduleResponse.second
    }

    suspend fun changeTrainingGoal(trainingGoal: RaceChoice): FuelError? {
        val userUpdateResponse =
            FuelUtil.updateExistingUser(mapOf("race" to trainingGoal.serverValue))
        // The goal saved locally is the race value from the server's response, not the requested
        // choice.
        userUpdateResponse.first?.also { user ->
            GlobalVar.saveTrainingGoal(user.race)
        }
        return userUpdateResponse.second
    }
    // endregion
}
