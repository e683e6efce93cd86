/*
 * Gives the app one place to read and write runs, workouts, events, training plans, supplements,
 * workout libraries, calendar filters and watches, mostly by forwarding each call to LordezaDAO as
 * a one-shot, suspend, LiveData or Flow query. Some methods first turn LocalDate or LocalDateTime
 * values into Long timestamps through DateUtil, or into start and end of day bounds. A few methods
 * also filter or merge results in memory. The selected calendar filter is worked out in two
 * parallel ways: flowSelectedFilter combines four flows, while observeSelectedFilter keeps the
 * latest value of four sources in captured local variables and recomputes through
 * updateSelectedFilter. pairUnpairToWorkout writes a run and then a workout info, so that each one
 * points at the other's id.
 */
package com.lordeza.pioneer.room

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import com.lordeza.pioneer.calendar.filter.CalendarFilterData
import com.lordeza.pioneer.extensions.atEndOfDay
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.StressBalance
import com.lordeza.pioneer.model.UserWatchDb
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.model.filter.ViewFilterType
import com.lordeza.pioneer.model.trainingplan.PlanLibrary
import com.lordeza.pioneer.model.trainingplan.PlanLibraryWithTrainingPlans
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.model.workout_library.WorkoutCollection
import com.lordeza.pioneer.model.workout_library.WorkoutCollectionWithWorkouts
import com.lordeza.pioneer.model.workout_library.WorkoutLibrary
import com.lordeza.pioneer.model.workout_library.WorkoutLibraryWithCollectionsWithWorkouts
import com.lordeza.pioneer.util.DateUtil
import java.util.TreeSet
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Passes calls through to LordezaDAO, converting dates to timestamps where the query needs them.
 * Methods that are neither suspend nor observable run their query on the calling thread.
 */
class LordezaRepository(private val lordezaDAO: LordezaDAO) {

    /**
     * Holds the observable fetched once, when the repository is built; observeAllEvents asks the
     * DAO again on each call instead of reusing this one.
     */
    val allEvents : LiveData<List<UserEventDetail>> = lordezaDAO.observeAllEvents()

    /**
     * Both bounds go through DAO that takes Long timestamps, so callers can pass LocalDateTime
     * while the DAO query compares numbers.
     */
    fun observeAllSummariesAscending(from: LocalDateTime, to: LocalDateTime): LiveData<List<RunSummary>> {
        return lordezaDAO.observeSummariesBetweenAscendingOrder(DateUtil.localDateTimeToTimestamp(from), DateUtil.localDateTimeToTimestamp(to))
    }

    fun observeAllWorkouts(): LiveData<List<UserWorkoutInfoWithWorkout>> {
        return lordezaDAO.observeAllUserWorkoutsWithWorkouts()
    }

    /**
     * Unlike the summary and supplement range queries, the LocalDateTime bounds reach the DAO
     * unchanged, with no timestamp conversion.
     */
    fun flowUserWorkoutsBetween(start: LocalDateTime, end: LocalDateTime) = lordezaDAO.flowUserWorkoutsBetween(start, end)

    fun observeAllSupplements(from: LocalDateTime, to: LocalDateTime): LiveData<List<SupplementalInfo>> {
        return lordezaDAO.observeSupplementsBetween(DateUtil.localDateTimeToTimestamp(from), DateUtil.localDateTimeToTimestamp(to))
    }

    fun observeAllEvents() = lordezaDAO.observeAllEvents()

    /**
     * distinctUntilChanged drops an emission that is equal, by List equality, to the previous one.
     * Collectors therefore don't rerun when the DAO re-emits the same event list.
     */
    fun observeAllEventsFlow() = lordezaDAO.observeAllEventsFlow().distinctUntilChanged()

    fun observeAllUserTrainingPlans() = lordezaDAO.observeAllUserTrainingPlans()

    fun observeAllUserPlanInfoWithPlans(from: LocalDateTime, to: LocalDateTime): LiveData<List<UserTrainingPlanInfoWithTrainingPlan>> {
        // This overload passes the LocalDateTime range straight to the DAO; the no-argument
        // observeAllUserTrainingPlans above has no range.
        return lordezaDAO.observeAllUserTrainingPlans(from, to)
    }

    fun observeSummariesOnOrAfter(timestamp: Long) = lordezaDAO.observeSummariesOnOrAfter(timestamp)

    fun flowSummariesOnOrAfter(timestamp: Long) = lordezaDAO.flowSummariesOnOrAfter(timestamp)

    suspend fun getSummary(id: Long) = lordezaDAO.getSummary(id)

    suspend fun insert(runSummary: RunSummary) {
        lordezaDAO.insert(runSummary)
    }

    suspend fun insert(workoutCollection: WorkoutCollection) = lordezaDAO.insert(workoutCollection)

    suspend fun insert(workout: Workout) = lordezaDAO.insert(workout)

    suspend fun insert(workoutLibrary: WorkoutLibrary) = lordezaDAO.insert(workoutLibrary)

    fun insertWorkouts(workoutList : List<Workout>){
        lordezaDAO.insertWorkouts(workoutList)
    }

    suspend fun insertSupplements(supplement: List<SupplementalInfo>) = lordezaDAO.insertSupplements(supplement)

    fun insertUserWorkoutInfos(workoutList : List<UserWorkoutInfo>){
        lordezaDAO.insertUserWorkoutInfos(workoutList)
    }

    suspend fun insertCollections(collections : List<WorkoutCollection>){
        lordezaDAO.insertCollections(collections)
    }

    suspend fun insertLibraries(libraries : List<WorkoutLibrary>){
        lordezaDAO.insertLibraries(libraries)
    }

    suspend fun insert(stressBalance: List<StressBalance>) {
        lordezaDAO.insert(stressBalance)
    }

    fun insertRunSummaries(runSummaries: List<RunSummary>) = lordezaDAO.insertRunSummaries(runSummaries)

    fun insertEvents(events: List<UserEventDetail>) = lordezaDAO.insertEvents(events)

    fun insertUserTrainingPlanInfos(events: List<UserTrainingPlanInfo>) {
        lordezaDAO.insertTrainingPlansInfos(events)
    }

    fun insertTrainingPlans(events: List<TrainingPlan>) {
        lordezaDAO.insertTrainingPlans(events)
    }

    suspend fun update(runSummary: RunSummary) = lordezaDAO.update(runSummary)

    suspend fun delete(runSummary: RunSummary) = lordezaDAO.delete(runSummary)

    fun deleteRuns(runSummaries: List<RunSummary>) = lordezaDAO.deleteRuns(runSummaries)

    fun deleteEvents(eventDetails: List<UserEventDetail>) = lordezaDAO.deleteEvents(eventDetails)

    fun deleteUserTrainingPlanInfos(plans: List<UserTrainingPlanInfo>) {
        lordezaDAO.deleteTrainingPlanInfos(plans)
    }

    fun deleteTrainingPlans(plans: List<TrainingPlan>) {
        lordezaDAO.deleteTrainingPlans(plans)
    }

    fun deleteWorkouts(workouts : List<Workout>) = lordezaDAO.deleteWorkouts(workouts)

    fun deleteUserWorkouts(userWorkouts : List<UserWorkoutInfo>) = lordezaDAO.deleteUserWorkouts(userWorkouts)

    suspend fun delete(libaries : List<WorkoutLibrary>) = lordezaDAO.delete(libaries)

    suspend fun delete(workoutCollection : WorkoutCollection){
        lordezaDAO.delete(workoutCollection)
    }

    suspend fun deleteWorkoutsWithCollectionId(collectionId : String){
        lordezaDAO.deleteWorkoutsWithCollectionId(collectionId)
    }

    suspend fun deleteAllSummaries() {
        lordezaDAO.deleteAllSummaries()
    }

    suspend fun getUserWorkoutInfo(id: Long) = lordezaDAO.getUserWorkoutInfo(id)

    suspend fun getUserWorkoutsWithIdList(ids: List<Long>): List<UserWorkoutInfo> = lordezaDAO.getUserWorkoutsWithIdList(ids)

    fun observeUserWorkoutsWithIdList(ids: List<Long>) = lordezaDAO.observeUserWorkoutsWithIdList(ids)

    fun observeUserWorkoutsWithIdListFlow(ids: List<Long>) = lordezaDAO.observeUserWorkoutsWithIdListFlow(ids)

    suspend fun getUserWorkoutsWithIdWithWorkoutsList(ids: List<Long>): List<UserWorkoutInfoWithWorkout> = lordezaDAO.getUserWorkoutsWithIdWithWorkoutsList(ids)

    /**
     * A null id returns null without touching the DAO; otherwise the DAO's result, which may
     * itself be null, is returned as is.
     */
    suspend fun getUserWorkoutInfoWithWorkout(id: Long?): UserWorkoutInfoWithWorkout? {
        id?.let {
            return lordezaDAO.getUserWorkoutInfoWithWorkout(it)
        }
        return null
    }

    fun observeUserWorkoutInfoWithWorkout(id: Long) = lordezaDAO.observeUserWorkoutInfoWithWorkout(id)

    fun observeWorkout(id: Long) = lordezaDAO.observeWorkout(id)

    suspend fun insert(workoutInfo: UserWorkoutInfo) = lordezaDAO.insert(workoutInfo)

    suspend fun update(workoutInfo: UserWorkoutInfo) = lordezaDAO.update(workoutInfo)

    suspend fun update(planTemplate: TrainingPlan) = lordezaDAO.update(planTemplate)

    suspend fun delete(workoutInfo: UserWorkoutInfo) = lordezaDAO.delete(workoutInfo)

    suspend fun delete(workout: Workout) = lordezaDAO.delete(workout)

    suspend fun deleteAllWorkouts() {
        lordezaDAO.deleteAllWorkouts()
    }

    suspend fun getEvent(id: Long?) = lordezaDAO.getEvent(id)

    fun observeEvent(id: Long) = lordezaDAO.observeEvent(id)

    suspend fun insert(eventDetail: UserEventDetail) = lordezaDAO.insert(eventDetail)

    suspend fun insert(calendarFilter: CalendarFilter) = lordezaDAO.insert(calendarFilter)

    suspend fun update(eventDetail: UserEventDetail) = lordezaDAO.update(eventDetail)

    suspend fun delete(eventDetail: UserEventDetail) = lordezaDAO.delete(eventDetail)

    suspend fun deleteAllEvents() {
        lordezaDAO.deleteAllEvents()
    }

    suspend fun getPlan(id: Long) = lordezaDAO.getPlan(id)

    //use this to get plan info
    suspend fun getPlanInfoWithTrainingPlan(id: Long) = lordezaDAO.getPlanInfoWithTrainingPlan(id)


    suspend fun getOnlyPlan(id: Long) = lordezaDAO.getOnlyPlan(id)

    suspend fun insert(planInfo: UserTrainingPlanInfo) = lordezaDAO.insert(planInfo)

    suspend fun insert(trainingPlan: TrainingPlan) = lordezaDAO.insert(trainingPlan)

    suspend fun insert(planLibrary: PlanLibrary) = lordezaDAO.insert(planLibrary)

    fun delete(calendarFilter: CalendarFilter) = lordezaDAO.delete(calendarFilter)

    suspend fun update(planInfo: UserTrainingPlanInfo) = lordezaDAO.update(planInfo)

    /**
     * For these nullable delete overloads, a null argument does nothing and no DAO call is made.
     */
    suspend fun delete(planInfo: UserTrainingPlanInfo?) {
        planInfo?.run {
            lordezaDAO.delete(this)
        }
    }

    suspend fun delete(planInfo: TrainingPlan?) {
        planInfo?.run {
            lordezaDAO.delete(this)
        }
    }

    suspend fun delete(planLibrary: PlanLibrary?) {
        planLibrary?.run {
            lordezaDAO.delete(this)
        }
    }

    suspend fun deleteAllPlans() {
        lordezaDAO.deleteAllPlans()
    }

    /**
     * Queries from the date's start of day to its atEndOfDay value, then keeps only entries whose
     * workout is present and has non-null blocks. Callers get only infos with usable workout
     * content, so this list can be shorter than what observeUserWorkoutInfoWithWorkoutFromTo
     * reports for the same date.
     */
    fun getUserWorkoutsWithWorkoutIn(date: LocalDate): List<UserWorkoutInfoWithWorkout> {
        val mList = lordezaDAO.getUserWorkoutsBetween(date.atStartOfDay(), date.atEndOfDay)
        return mList.filter {
            it.workout?.blocks != null
        }
    }

    /**
     * Same filtering as the single-date overload, but the window runs from the start of the from
     * date to the end of the to date. For example, Monday to Wednesday covers all three whole
     * days.
     */
    fun getUserWorkoutsWithWorkoutIn(from: LocalDate, to: LocalDate) : List<UserWorkoutInfoWithWorkout> {
        val mList = lordezaDAO.getUserWorkoutsBetween(from.atStartOfDay(), to.atEndOfDay)
        return mList.filter {
            it.workout?.blocks != null
        }
    }


    /**
     * Unlike getUserWorkoutsWithWorkoutIn, this does not filter out workouts that are missing or
     * have null blocks.
     */
    fun observeUserWorkoutInfoWithWorkoutFromTo(date: LocalDate) : LiveData<List<UserWorkoutInfoWithWorkout>> {
        return lordezaDAO.observeUserWorkoutsBetween(date.atStartOfDay(), date.atEndOfDay)
    }

    /**
     * Loads every event and filters in memory, so the cost grows with the total event count, not
     * with that day's events. Each eventDate string is parsed to a LocalDate by DateUtil and
     * compared to the date for equality.
     */
    fun getEventsIn(date: LocalDate): List<UserEventDetail> {
        val allEvents = lordezaDAO.getAllEvents()
        return allEvents.filter {
            date == DateUtil.instantStringToLocalDate(it.userEvent.eventDate)
        }
    }

    suspend fun getSummariesBetween(startRangeTimeStamp: Long, runDate: Long): List<RunSummary> = lordezaDAO.getSummariesBetween(startRangeTimeStamp, runDate)

    /**
     * excludeExcludedRuns defaults to false, so callers that don't pass it get the DAO query with
     * excluded runs left in.
     */
    suspend fun flowSummariesBetween(startRangeTimeStamp: Long, runDate: Long, excludeExcludedRuns: Boolean = false) = lordezaDAO.flowSummariesBetween(startRangeTimeStamp, runDate, excludeExcludedRuns)

    fun observeSummariesBetween(startRangeTimeStamp: Long, runDate: Long) = lordezaDAO.observeSummariesBetween(startRangeTimeStamp, runDate)

    /**
     * Non-suspend overload that also narrows by ActivityType; the two-argument version above is
     * suspend and has no type filter.
     */
    fun getSummariesBetween(startRangeTimeStamp: Long, runDate: Long, runningType: ActivityType): List<RunSummary> = lordezaDAO.getSummariesBetween(startRangeTimeStamp, runDate, runningType)

    /**
     * Turns the timestamp into the calendar date DateUtil derives for it, then back into a
     * timestamp with isUtcTime = true. Any time within the same date therefore looks up the same
     * key. For example, a morning timestamp and an evening timestamp of one day both query that
     * day's single StressBalance.
     */
    fun getStressBalance(localTimestamp: Long): StressBalance? {
        val localDate = DateUtil.timestampToLocalDate(localTimestamp)
        return lordezaDAO.getStressBalanceAt(DateUtil.localDateToTimestamp(localDate, isUtcTime = true))
    }

    fun observeRunSummary(runSummaryId: Long) = lordezaDAO.observeRunSummary(runSummaryId)

    fun getAllNonExcludedRunSummaries() = lordezaDAO.getAllNonExcludedRunSummaries()

    fun observeWorkoutLibraries() = lordezaDAO.observeWorkoutLibraries()

    suspend fun getAllWorkoutCollections() = lordezaDAO.getAllWorkoutCollections()

    /**
     * Defaults to Source.USER, so a call with no arguments returns only user-created libraries.
     */
    suspend fun getWorkoutLibrariesWithCollectionsWithWorkouts(source : Source = Source.USER) = lordezaDAO.getWorkoutLibrariesWithCollectionsWithWorkouts(source)

    fun getWorkout(id : Long) = lordezaDAO.getWorkout(id)

    fun getWorkoutCollectionWithWorkouts(id : String) = lordezaDAO.getWorkoutCollectionWithWorkouts(id)

    suspend fun deleteAllWorkoutLibraries(){
        lordezaDAO.deleteAllWorkoutLibraries()
    }

    suspend fun deleteAllWorkoutCollections(){
        lordezaDAO.deleteAllWorkoutCollections()
    }

    suspend fun deleteAllWorkoutsWithCollection(){
        lordezaDAO.deleteAllWorkoutsWithCollection()
    }

    fun observeCollectionWithWorkouts(collectionId : String?) = lordezaDAO.observeCollectionWithWorkouts(collectionId)


    fun observeWorkoutLibraryWithCollectionsWithWorkouts(id: String): LiveData<WorkoutLibraryWithCollectionsWithWorkouts> = lordezaDAO.observeWorkoutLibraryWithCollectionsWithWorkouts(id)

    /**
     * In these custom workout methods, "custom" means the Source.USER rows.
     */
    fun observeCustomWorkoutCollections(): LiveData<List<WorkoutCollection>> = lordezaDAO.observeWorkoutCollections(Source.USER)

    suspend fun getCustomWorkoutCollections(): List<WorkoutCollection> = lordezaDAO.getWorkoutCollections(Source.USER)

    fun getCustomWorkoutLibraries(): List<WorkoutLibrary> = lordezaDAO.getWorkoutLibraries(Source.USER)

    fun getCollectionCountFromLibrary(libraryId: String): Int {
        return lordezaDAO.getCollectionCountFromLibrary(libraryId)
    }

    fun observeCalendarFilters(viewFilterType: ViewFilterType) = lordezaDAO.observeViewFilters(viewFilterType)

    fun flowCalendarFilters(viewFilterType: ViewFilterType) = lordezaDAO.flowViewFilters(viewFilterType)

    /**
     * combine emits only after every upstream flow has emitted at least once, then again whenever
     * any of them changes. Each stage copies CalendarFilterData instead of changing it. The
     * selected filter is looked up in saved filters first, then in
     * helper.getDefaultCalendarFilters(context), then in recent filters. The defaultFilters list
     * carried in the data is stored but not searched. This order differs from
     * updateSelectedFilter, which tries recent filters before defaults. selectedFilterId is always
     * set to the incoming id, even when no filter matches and selectedFilter ends up null.
     */
    fun flowSelectedFilter(
        context: Context,
        filterHelper: BaseFilterHelper
    ): Flow<CalendarFilterData> {
        return flowCalendarFilters(filterHelper.viewFilterType)
            .combine(filterHelper.recentFiltersFlow) { savedFilters, recentFilters ->
                CalendarFilterData(recentFilters = recentFilters, savedFilters = savedFilters)
            }
            .combine(filterHelper.defaultFiltersFlow) { filterData, defaultFilters ->
                filterData.copy(defaultFilters = defaultFilters)
            }
            .combine(filterHelper.selectedFilterFlow) { filterData, selectedFilter ->
                when {
                    // 1. Get from User's saved filters
                    filterData.savedFilters?.any { it.id == selectedFilter } == true -> {
                        // Found by id among saved filters; the same id is used again to pull out
                        // the matching object.
                        filterData.copy(
                            selectedFilter = filterData.savedFilters.firstOrNull { it.id == selectedFilter },
                            selectedFilterId = selectedFilter
                        )
                    }

                    // 2. Get from the defaults, then from the recently-added filters since the user hasn't refreshed yet
                    filterData.savedFilters?.firstOrNull { it.id == selectedFilter } == null -> {
                        // This branch also covers savedFilters being null.
                        // getDefaultCalendarFilters is called again on each such emission. For
                        // example, an id that is not saved but matches a default resolves to that
                        // default even if it is also in recent filters.
                        val fromDefaults = filterHelper.getDefaultCalendarFilters(context).firstOrNull { it.id == selectedFilter }
                        // The id matches no default, so recent filters are tried last; no match
                        // there leaves selectedFilter null.
                        if (fromDefaults == null) {
                            filterData.copy(
                                selectedFilter = filterData.recentFilters?.firstOrNull { it.id == selectedFilter },
                                selectedFilterId = selectedFilter
                            )
                        } else {
                            filterData.copy(
                                selectedFilter = fromDefaults,
                                selectedFilterId = selectedFilter
                            )
                        }
                    }

                    else -> {
                        filterData.copy(
                            selectedFilter = filterData.savedFilters?.firstOrNull { it.id == selectedFilter },
                            selectedFilterId = selectedFilter
                        )
                    }
                }
            }
    }

    /**
     * Each addSource callback stores its latest value in one of the captured local variables and
     * recomputes the selection from all four. MediatorLiveData only observes its sources while it
     * has active observers, and asLiveData collects each flow in coroutineContext only while that
     * LiveData is active. Nothing is emitted until saved, recent and default lists have each
     * arrived, but the selected id may still be null.
     */
    fun observeSelectedFilter(
        context: Context,
        coroutineContext: CoroutineContext,
        filterHelper: BaseFilterHelper
    ): MediatorLiveData<CalendarFilter?> {
        val liveData: MediatorLiveData<CalendarFilter?> = MediatorLiveData()
        // These locals are shared by the four callbacks below. MediatorLiveData runs those
        // callbacks on the main thread, so they are read and written one at a time.
        var defaultFilters: List<CalendarFilter>? = null
        var recentFilters: List<CalendarFilter>? = null
        var savedFilters: List<CalendarFilter>? = null
        var selectedFilterId: UUID? = null

        val savedFlow = observeCalendarFilters(filterHelper.viewFilterType)
        liveData.addSource(savedFlow) { saved ->
            savedFilters = saved
            // The current values of all four variables are passed on each call, not just the one
            // that changed, so each recompute sees the latest snapshot.
            updateSelectedFilter(
                defaultFilters,
                recentFilters,
                savedFilters,
                filterHelper,
                context,
                liveData,
                selectedFilterId
            )
        }
        val recentFlow = filterHelper.recentFiltersFlow.asLiveData(coroutineContext)
        liveData.addSource(recentFlow) { recent ->
            recentFilters = recent
            updateSelectedFilter(
                defaultFilters,
                recentFilters,
                savedFilters,
                filterHelper,
                context,
                liveData,
                selectedFilterId
            )
        }
        val defaultFlow = filterHelper.defaultFiltersFlow.asLiveData(coroutineContext)
        liveData.addSource(defaultFlow) { default ->
            defaultFilters = default
            updateSelectedFilter(
                defaultFilters,
                recentFilters,
                savedFilters,
                filterHelper,
                context,
                liveData,
                selectedFilterId
            )
        }

        // The selected id source is added last. A selection that arrives before the three lists
        // leaves selectedFilterId set for the first recompute once they are all present.
        val selectedFlow = filterHelper.selectedFilterFlow.asLiveData(coroutineContext)
        liveData.addSource(selectedFlow) { selected ->
            selectedFilterId = selected
            updateSelectedFilter(
                defaultFilters,
                recentFilters,
                savedFilters,
                filterHelper,
                context,
                liveData,
                selectedFilterId
            )
        }
        return liveData
    }

    /**
     * Runs only when all three lists are non-null. The lookup order is saved filters, then recent
     * filters, then helper.getDefaultCalendarFilters(context). The defaultFilters parameter only
     * gates the call and is never searched.
     */
    private fun updateSelectedFilter(
        defaultFilters: List<CalendarFilter>?,
        recentFilters: List<CalendarFilter>?,
        savedFilters: List<CalendarFilter>?,
        helper: BaseFilterHelper,
        context: Context,
        liveData: MediatorLiveData<CalendarFilter?>,
        selectedFilterId: UUID?
    ) {
        if (defaultFilters != null && recentFilters != null && savedFilters != null) {
            val associatedFilterToId = savedFilters.firstOrNull {
                it.id == selectedFilterId
            } ?: recentFilters.firstOrNull {
                it.id == selectedFilterId
            } ?: helper.getDefaultCalendarFilters(context).firstOrNull {
                it.id == selectedFilterId
            }
            // Publishes when nothing matched, which sets null again each time, or when the matched
            // id differs from the current value's id. For example, if filter A is shown and a
            // saved-list refresh brings an edited A with the same id, no new value is posted, so
            // observers keep the earlier A.
            if (associatedFilterToId == null || liveData.value?.id != associatedFilterToId.id) {
                liveData.value = associatedFilterToId
            }
        }
    }

    fun getWorkoutsWithIds(ids: List<Long>) = lordezaDAO.getWorkoutsWithIds(ids)

    fun getAllSummaries() = lordezaDAO.getAllSummaries()

    fun getLastRunSummary() = lordezaDAO.getLastRunSummary()

    fun hasAtLeastOneRun() = lordezaDAO.hasAtLeastOneRun()

    fun hasAtLeastOneRunFlow() = lordezaDAO.hasAtLeastOneRunFlow()

    fun getAllUserWorkoutsWithWorkouts() = lordezaDAO.getAllUserWorkoutsWithWorkouts()

    fun getAllEvents() = lordezaDAO.getAllEvents()

    fun getAnySingleEvent() = lordezaDAO.getAnySingleEvent()

    fun getAllUserTrainingPlans() = lordezaDAO.getAllUserTrainingPlans()

    /**
     * Pairing and unpairing share one path. A non-null pairWorkoutInfo pairs, and
     * unPairWorkoutInfo is then ignored. Otherwise unPairWorkoutInfo is cleared. If both are null,
     * only the run is rewritten, with its workoutID cleared.
     */
    suspend fun pairUnpairToWorkout(
        run: RunSummary,
        pairWorkoutInfo: UserWorkoutInfo?,
        unPairWorkoutInfo: UserWorkoutInfo? /*use this info OR pairWorkoutInfo to modify the paired status*/
    ) {
        // An empty string marks "no workout"; otherwise the workout info's id is stored as text,
        // for example id 42 becomes "42".
        run.workoutID = pairWorkoutInfo?.id?.toString() ?: ""
        // The run is written before the workout info, and its id is read afterwards when building
        // the back-reference.
        this.insert(run)
        (pairWorkoutInfo ?: unPairWorkoutInfo)?.run {
            // The same empty-string convention marks an unpaired workout info; when pairing, it
            // records the run's id as text.
            this.activityID = if (pairWorkoutInfo != null) run.id.toString() else ""
            // Inside run the receiver is the UserWorkoutInfo, so the label is needed to call the
            // repository's insert(UserWorkoutInfo) rather than anything on the receiver.
            this@LordezaRepository.insert(this)
        }
    }

    fun observeTrainingPlanLibraries(): LiveData<List<PlanLibraryWithTrainingPlans>> = lordezaDAO.observeBaseTrainingPlanLibraries()

    fun observeTrainingPlanLibrary(planLibraryId: String): LiveData<PlanLibraryWithTrainingPlans> =
        lordezaDAO.observeBaseTrainingPlanLibrary(planLibraryId)

    /**
     * The default argument is evaluated at each call, using today's date from the system clock at
     * that moment, not when the repository was created.
     */
    fun observeCurrentOrLastTrainingPlanIfPresent(startOfDay: LocalDateTime = LocalDate.now().atStartOfDay()): LiveData<UserTrainingPlanInfoWithTrainingPlan> = lordezaDAO.observeCurrentOrLastTrainingPlanIfPresent(startOfDay)

    fun observeClosestCurrentOrUpcomingPlanIfPresent(startOfDay: LocalDateTime = LocalDate.now().atStartOfDay()): Flow<UserTrainingPlanInfoWithTrainingPlan?> = lordezaDAO.observeClosestCurrentOrUpcomingPlanIfPresent(startOfDay)

    fun getCurrentOrLastTrainingPlanIfPresent(): UserTrainingPlanInfoWithTrainingPlan? = lordezaDAO.getCurrentOrLastTrainingPlanIfPresent()

    /**
     * Only startOfDay reaches the DAO query; it defaults to the start of today.
     */
    fun getTrainingPlanIfPresent(
        startOfDay: LocalDateTime = LocalDate.now().atStartOfDay(),
        endOfDay: LocalDateTime = LocalDate.now().atEndOfDay
    ):
            UserTrainingPlanInfo? = lordezaDAO.getTrainingPlanIfPresent(
        startOfDay
    )

    /**
     * The plan query is keyed on the start of the given date, so any time within that date gives
     * the same result.
     */
    fun flowTrainingPlanIfPresent(date: LocalDate): Flow<List<UserTrainingPlanInfo>> {
        return lordezaDAO.flowTrainingPlanIfPresent(date.atStartOfDay())
    }

    fun observeWorkoutsFromUserTrainingPlan(planId: String?): LiveData<List<UserWorkoutInfoWithWorkout>> = lordezaDAO.observeWorkoutsFromUserTrainingPlan(planId)

    /**
     * Same timestamp conversion and DAO query as observeAllSupplements, offered under a second
     * name.
     */
    fun observeSupplementsFromRange(start: LocalDateTime, end: LocalDateTime): LiveData<List<SupplementalInfo>> = lordezaDAO.observeSupplementsBetween(DateUtil.localDateTimeToTimestamp(start), DateUtil.localDateTimeToTimestamp(end))

    fun flowSupplementsBetween(start: LocalDateTime, end: LocalDateTime): Flow<List<SupplementalInfo>> = lordezaDAO.flowSupplementsBetween(DateUtil.localDateTimeToTimestamp(start), DateUtil.localDateTimeToTimestamp(end))

    fun getMaxOrderFromLibrariesWithNoParent(): Int? = lordezaDAO.getMaxOrderFromLibrariesWithNoParent()

    fun getAllLibrariesWithNoParent(): List<PlanLibrary> = lordezaDAO.getAllLibrariesWithNoParent()

    fun getAllTrainingPlansWithNoUserTpAssociated(): List<TrainingPlan> = lordezaDAO.getAllTrainingPlansWithNoUserTpAssociated()

    suspend fun getAllUserTrainingPlanInfos(from: LocalDateTime, to: LocalDateTime): List<UserTrainingPlanInfo> = lordezaDAO.getAllUserTrainingPlanInfos(from, to)

    fun deleteLibraries(librariesToDelete: List<PlanLibrary>) = lordezaDAO.deletePlanLibraries(librariesToDelete)

    suspend fun deleteWorkoutCollections(workoutCollections: List<WorkoutCollection>) = lordezaDAO.deleteWorkoutCollections(workoutCollections)

    suspend fun getRunSummaries(toList: List<Long>) = lordezaDAO.getRunSummaries(toList)

    suspend fun hasAtLeastOneRunWithLowerBodyStress() = lordezaDAO.hasAtLeastOneRunWithLowerBodyStress()

    suspend fun deleteSupplements(supplmnts: List<SupplementalInfo>) {
        lordezaDAO.deleteSupplements(supplmnts)
    }

    suspend fun update(supplmnt: SupplementalInfo) {
        lordezaDAO.update(supplmnt)
    }

    /**
     * Joins every value from fetchAllRunTags with commas, splits them back into single tags and
     * drops empty pieces left by blank rows or doubled commas. The CASE_INSENSITIVE_ORDER set
     * sorts tags without regard to case and keeps the first spelling it meets. For example,
     * ["hill,Trail", "", "trail"] becomes "hill,Trail,,trail" and then {hill, Trail}.
     */
    suspend fun fetchAllTags(): TreeSet<String> {
        val treeSet = TreeSet<String>(String.CASE_INSENSITIVE_ORDER)
        lordezaDAO.fetchAllRunTags().joinToString(separator = ",")
            .split(",")
            .filter { it.isNotEmpty() }
            .toCollection(treeSet)
        val processedSet = when {
            //for no tags
            treeSet.size == 1 && treeSet.first().isEmpty() -> TreeSet()
            else -> treeSet
        }
        return processedSet
    }

    fun hasAtLeastOneRunWithFootDataId() = lordezaDAO.hasAtLeastOneRunWithFootDataId()

    fun getRunSummaryWithTimestamp(tiemstamp: Long) = lordezaDAO.getRunSummaryWithTimestamp(tiemstamp)

    /**
     * Only a lower bound is converted to a timestamp here; the overload below also takes an end
     * bound.
     */
    fun getUnpairedRunsFromSource(
        sources: Set<String>,
        startingFrom: LocalDateTime
    ) = lordezaDAO.getUnpairedRunsForSource(sources, DateUtil.localDateTimeToTimestamp(startingFrom))

    suspend fun observeWatches() = lordezaDAO.observeWatches()

    suspend fun getWatches() = lordezaDAO.getWatches()

    fun getUnpairedRunsFromSource(
        sources: Set<String>,
        startingFrom: LocalDateTime,
        endingOn: LocalDateTime
    ) = lordezaDAO.getUnpairedRunsForSource(sources, DateUtil.localDateTimeToTimestamp(startingFrom), DateUtil.localDateTimeToTimestamp(endingOn))

    suspend fun getAssociatedRunsToEventIds(eventIds: List<Long>) = lordezaDAO.getRunsAssociatedWithEvents(eventIds)

    suspend fun deleteWatches(watchesToDelete: List<UserWatchDb>) = lordezaDAO.delete(watchesToDelete)

    suspend fun insertUserWatches(watchesDb: List<UserWatchDb>) = lordezaDAO.insertWatches(watchesDb)

    /**
     * Not suspend, so this insert runs on the calling thread, unlike the suspend insert overloads
     * above.
     */
    fun insert(toUserWatchDb: UserWatchDb) = lordezaDAO.insert(toUserWatchDb)

    fun observeWatch(watchId: Long) = lordezaDAO.getWatch(watchId)

    fun delete(watchId: UserWatchDb) = lordezaDAO.delete(watchId)
}
