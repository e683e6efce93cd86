/*
 * Backs the current training plan screen. It observes the user's current or last training plan
 * from the local repository and keeps currentUserTrainingPlan in step with it through a side
 * effect of that map. It derives the plan's workouts, supplements, linked event and runs inside
 * the plan's date range by switching on currentUserTrainingPlan.
 * observeUserTrainingPlanFullInfoWithMembershipAccess joins these streams, the form power
 * regression response and membership access into one value for the UI. fetchRunPowers builds
 * per-run chart datasets and memoizes them in maps shared with that mediator, and the remaining
 * methods push plan, event and workout edits through FuelUtil and the repository.
 */
package com.lordeza.pioneer.analysis.currentplan

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.analysis.AnalysisPagerAdapter
import com.lordeza.pioneer.extensions.atEndOfDay
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.PowerCalculation
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.getAnalysisBlocks
import com.lordeza.pioneer.model.getColorInt
import com.lordeza.pioneer.model.trainingplan.PlanPhase
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.TrainingPlanWeek
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.model.FormPowerRegressionResponse
import com.lordeza.pioneer.post_run.ActivityAnalysysUtil
import com.lordeza.pioneer.post_run.ActivitySegmentDataGenerator
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class CurrentPlanFragmentViewModel(application: Application) : AndroidViewModel(application){

    /**
     * Repository built over the DAO of the app database obtained from the application passed in;
     * it is internal, so other code in the module can use it directly.
     */
    internal val repository : LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    /**
     * Resolved once at construction from the current-plan tab's string resource, so it does not
     * follow a locale change made while the ViewModel lives.
     */
    var analysisTabTitle = App.instance.getString(AnalysisPagerAdapter.AnalysisTabs.CURRENT_PLAN.titleStringRes)

    /* Keeps track of user's current selected metric in the WorkoutMetricsChart(s) for current Week */
    var chartSelectedMetric: ActivityMetric = ActivityMetric.trainingPlanChartMetrics.first()

    /* Map used to memoize already fetched power and elevation chart data per activity */
    var activityDetails: MutableMap<Long, Map<ActivityMetric, LordezaLineDataSet>> = HashMap()

    /* Activity IDs whose workout chart data has to be rebuilt */
    var actsToUpdateWorkoutChart: List<String> = mutableListOf()

    /* Map used to memoize already computed data for building displayed workout run charts */
    var workoutRunChartStructureDetails: MutableMap<Long, List<LordezaLineDataSet>?> = HashMap()

    /**
     * Set by the currentEvent source of the mediator only while the handed-back event is still
     * currentEvent's value, and cleared together with powerCalculationForEvent when the event
     * disappears.
     */
    var trainingPlanEvent: UserEventDetail? = null
    /**
     * Last power calculation with the parameters it was fetched for; it is reused only when those
     * parameters are equal, so picking another option causes a new fetch.
     */
    var powerCalculationForEvent: Pair<FuelUtil.PowerCalculationParameters, PowerCalculation>? = null

    /**
     * Fetches the event's power calculation unless the one kept for the same parameters can be
     * reused, then hands the event and the calculation back on the main thread.
     */
    private suspend fun UserEventDetail.createPowerCalculationUsingPickedOptionOrDefault(
        onEvent: (UserEventDetail) -> Unit,
        onPowerCalculation: (FuelUtil.PowerCalculationParameters, PowerCalculation?) -> Unit
    ) {
        // Parameters come from the receiving event, so the cache check below compares against that
        // event's picked option.
        val parameters = calculationParameters
        // A failed fetch (null first) leaves the old cached pair in place and hands null to
        // onPowerCalculation; only a non-null result replaces the cache.
        val powerCalculation = powerCalculationForEvent?.takeIf { it.first == parameters }?.second
            ?: FuelUtil.getPowerCalculation(parameters).first?.also { powerCalculationForEvent = Pair(parameters, it) }
        // The callbacks write mediator state and updateValue sets mediator.value, which must
        // happen on the main thread.
        withContext(Dispatchers.Main) {
            // onEvent runs first so the event is stored before onPowerCalculation triggers
            // updateValue, which reads it.
            onEvent(this@createPowerCalculationUsingPickedOptionOrDefault)
            onPowerCalculation(parameters, powerCalculation)
        }
    }

    var trainingPlans: List<TrainingPlanWeek>? = null

    /**
     * Starts as null and is posted from the map below, so it changes one main-loop turn after the
     * observed plan emits; pairTpToEvent and unpairWorkoutFromTrainingPlan also change its value's
     * eventID in place.
     */
    val currentUserTrainingPlan: MutableLiveData<UserTrainingPlanInfoWithTrainingPlan?> = MutableLiveData(null)

    /**
     * The transform runs only while something observes this LiveData, and that is what keeps
     * currentUserTrainingPlan and every stream switched on it up to date.
     */
    val currentTrainingPlanInfoWithTrainingPlan: LiveData<UserTrainingPlanInfoWithTrainingPlan?> = repository.observeCurrentOrLastTrainingPlanIfPresent().map { userTrainingPlanInfo: UserTrainingPlanInfoWithTrainingPlan? ->
        val oldUserTrainingPlanInfo = currentUserTrainingPlan.value
        // A change from no plan to a plan, or the reverse, also counts as a new ID, so the week
        // index in selectedOption never carries over to another plan.
        if (oldUserTrainingPlanInfo?.userTrainingPlanInfo?.id != userTrainingPlanInfo?.userTrainingPlanInfo?.id) {
            selectedOption = null
        }
        currentUserTrainingPlan.postValue(userTrainingPlanInfo) // Side-effect: keeps currentUserTrainingPlan in sync with the observed plan
        userTrainingPlanInfo
    }

    /**
     * The switchMap is created on first access; with no plan, a null ID is passed to the
     * repository query.
     */
    val currentWorkouts: LiveData<List<UserWorkoutInfoWithWorkout>> by lazy {
        currentUserTrainingPlan.switchMap {
            repository.observeWorkoutsFromUserTrainingPlan(it?.userTrainingPlanInfo?.id?.toString())
        }
    }

    /**
     * When the plan or either date is missing the switchMap gets null, so the result stops
     * updating and keeps its last list.
     */
    val currentSupplements: LiveData<List<SupplementalInfo>> by lazy {
        currentUserTrainingPlan.switchMap {
            val (startDate, endDate) = it?.userTrainingPlanInfo?.let { it.startDate to it.endDate } ?: (null to null)
            if (startDate != null && endDate != null) repository.observeSupplementsFromRange(startDate, endDate) else null
        }
    }

    /**
     * Without plan info it switches to a fresh LiveData holding null, so observers see the event
     * cleared instead of a stale one.
     */
    val currentEvent: LiveData<UserEventDetail?> = currentUserTrainingPlan.switchMap {
        it?.userTrainingPlanInfo?.let { userTpInfo ->
            repository.observeEvent(userTpInfo.eventID)
        } ?: MutableLiveData(null)
    }

    /**
     * Posted only by updateEnvironmentData after a successful response.
     */
    val formPowerWithRegressionResponse : MutableLiveData<FormPowerRegressionResponse?> = MutableLiveData()

    /**
     * Averages from the last successful regression response; they stay null until one arrives.
     */
    var temperature: Double? = null
    var humidity: Double? = null

    /**
     * Runs from the start of the first day through the end of the last day are queried, so both
     * boundary days are included; without both dates an empty list is emitted.
     */
    val currentPlanRuns: LiveData<List<RunSummary>> = currentUserTrainingPlan.switchMap { userTrainingPlanInfo ->
        val startDate = userTrainingPlanInfo?.userTrainingPlanInfo?.startDate?.toLocalDate()?.atStartOfDay()
        val endDate = userTrainingPlanInfo?.userTrainingPlanInfo?.endDate?.toLocalDate()?.atEndOfDay
        if (startDate != null && endDate != null) {
            repository.observeSummariesBetween(DateUtil.localDateTimeToTimestamp(startDate), DateUtil.localDateTimeToTimestamp(endDate))
        } else {
            MutableLiveData(mutableListOf())
        }
    }

    var currentWeek : Int? = null
    /**
     * Week index within the plan, reset when the observed plan changes; getPhaseNameOfOverallWeek
     * multiplies it by 7 to get a day offset.
     */
    var selectedOption: Int? = null
    var options: List<String>? = null

    /**
     * Wraps up for use in the UI the data from:
     *  - [currentTrainingPlanInfoWithTrainingPlan]
     *  - [currentWorkouts]
     *  - [currentSupplements]
     *  - [currentEvent]
     *  - [currentPlanRuns]
     *  - [formPowerWithRegressionResponse]
     *
     * Also includes the user's current membership access to [PaidFeature.TRAINING_PLAN_LIBRARY]
     */
    fun observeUserTrainingPlanFullInfoWithMembershipAccess(): MediatorLiveData<Pair<TrainingPlanInfoWithTrainingPlanWithUserWorkouts?, Boolean>> {
        // Emits only after the plan and workouts have each arrived at least once and runs are
        // known; supplements, event and regression response may still be missing.
        val mediator = MediatorLiveData<Pair<TrainingPlanInfoWithTrainingPlanWithUserWorkouts?, Boolean>>()

        // Separate flags are needed because a null plan is a valid emission and cannot mark "not
        // received yet".
        var gotUserTrainingPlanInfoWithTrainingPlan = false
        var gotWorkouts = false

        // Latest value of each source, captured by the closures below; every call of this method
        // gets its own set, so two mediators never share them.
        var event: UserEventDetail? = null

        var userTrainingPlanInfoWithTrainingPlan: UserTrainingPlanInfoWithTrainingPlan? = null
        var workouts: List<UserWorkoutInfoWithWorkout>? = null
        var runs: List<RunSummary>? = null
        var supplements: List<SupplementalInfo>? = null
        var fpAlgoResponse: FormPowerRegressionResponse? = null


        // Snapshot at creation; the membership source only recomputes when the re-read value
        // differs from it.
        var hasAccessToTrainingPlanLibrary : Boolean = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.TRAINING_PLAN_LIBRARY)

        // Shared recompute called by every source after it stores its value.
        fun updateValue() {

            if (!gotUserTrainingPlanInfoWithTrainingPlan || !gotWorkouts) {
                return
            }

            val workoutInfoData = workouts
            val runData = runs

            // Both stay null until their initial query has emitted
            runData ?: return
            // Runs is checked before workouts, but both must be non-null for any emission.
            workoutInfoData ?: return

            // With no plan, or a plan lacking userTrainingPlanInfo, fullInfo is null but still
            // emitted, e.g. Pair(null, true) for a user with library access, so observers always
            // get the access flag.
            val fullInfo = userTrainingPlanInfoWithTrainingPlan?.takeIf { it.userTrainingPlanInfo != null }?.let { info ->
                TrainingPlanInfoWithTrainingPlanWithUserWorkouts(
                    info,
                    workoutInfoData,
                    supplements ?: emptyList(),
                    runData, event, fpAlgoResponse)
            }

            mediator.value = Pair(fullInfo, hasAccessToTrainingPlanLibrary)

        }

        // The emitted value is ignored; access is re-read from MembershipUtil and only a change
        // triggers a recompute.
        mediator.addSource(App.userFeatureAccess) {
            val actualHasAccess = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.TRAINING_PLAN_LIBRARY)
            if (actualHasAccess != hasAccessToTrainingPlanLibrary) {
                hasAccessToTrainingPlanLibrary = actualHasAccess
                updateValue()
            }
        }

        // The first emission is always taken; later ones only when userTrainingPlanInfo or
        // trainingPlan differs, so equal re-emissions from the database do not rebuild the UI
        // value.
        mediator.addSource(currentTrainingPlanInfoWithTrainingPlan) { item ->

            if (!gotUserTrainingPlanInfoWithTrainingPlan
                || userTrainingPlanInfoWithTrainingPlan?.userTrainingPlanInfo != item?.userTrainingPlanInfo) {

                userTrainingPlanInfoWithTrainingPlan = item
                gotUserTrainingPlanInfoWithTrainingPlan = true
                updateValue()
            }
            else if(userTrainingPlanInfoWithTrainingPlan?.trainingPlan != item?.trainingPlan) {
                userTrainingPlanInfoWithTrainingPlan = item
                gotUserTrainingPlanInfoWithTrainingPlan = true
                updateValue()
            }

        }
        mediator.addSource(currentWorkouts) {
            gotWorkouts = true

            val unwrappedCurrentWorkouts = workouts
            // Rows are compared by position, so the same workouts in a new order count as a
            // change.
            if (unwrappedCurrentWorkouts != null && it.size == unwrappedCurrentWorkouts.size) {
                // Nothing to do if no row's UserWorkoutInfo or Workout has changed
                var cnt = 0
                // `sameSize` is true only when every row's UserWorkoutInfo and Workout equal the
                // row at the same index.
                val sameSize = unwrappedCurrentWorkouts.all { row ->

                    val noChanges = row.userWorkoutInfo == it[cnt].userWorkoutInfo && row.workout == it[cnt].workout

                    cnt++
                    noChanges
                }

                if (sameSize) {
                    return@addSource
                }
            }
            // On the first emission there is no old list, so no activity is marked. Example: old
            // activity IDs [a, b], new [b, c] give actsToUpdateWorkoutChart = [a, c].
            unwrappedCurrentWorkouts?.let {unwrappedCurrentWorkouts ->
                // Activities added or removed need their workout chart rebuilt
                val oldActIds = unwrappedCurrentWorkouts.map { it.userWorkoutInfo.activityID }
                val newActIds = it.map { it.userWorkoutInfo.activityID }
                actsToUpdateWorkoutChart = (oldActIds - newActIds) + (newActIds - oldActIds)
            }

            workouts = it
            updateValue()
        }

        // Supplements may stay null; updateValue substitutes an empty list.
        mediator.addSource(currentSupplements) {
            supplements = it
            updateValue()
        }

        mediator.addSource(currentEvent) {
            // Clearing only happens when an event had been stored, which avoids a redundant
            // emission for repeated nulls.
            if (it == null) {
                if (event != null) {
                    powerCalculationForEvent = null
                    event = null
                    trainingPlanEvent = null
                    updateValue()
                }
            } else {
                // The power calculation may need a network call, so it runs on IO. onEvent
                // compares by identity with currentEvent.value, so a result for an event that was
                // replaced meanwhile is not stored, while updateValue is still called.
                viewModelScope.launch(Dispatchers.IO) {
                    it.createPowerCalculationUsingPickedOptionOrDefault({ e -> if (currentEvent.value === e) { event = e; trainingPlanEvent = e } }) { _, _ -> updateValue() }
                }
            }
        }

        mediator.addSource(currentPlanRuns) {
            // A null emission becomes an empty list, and an equal list is skipped.
            if (it == null || runs != it) {
                runs = it ?: emptyList()
                updateValue()
            }
        }

        // Every emission recomputes, even one equal to the previous response.
        mediator.addSource(formPowerWithRegressionResponse) { fpResponse ->
            fpAlgoResponse = fpResponse
            updateValue()
        }

        return mediator
    }

    /**
     * The UserWorkoutInfo row is deleted before its workout, which is deleted only when present;
     * both run on IO in viewModelScope and are cancelled with the ViewModel.
     */
    fun deleteWorkout(workoutInfo: UserWorkoutInfoWithWorkout) = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(workoutInfo.userWorkoutInfo)
        workoutInfo.workout?.let { repository.delete(it) }
    }

    var userWorkoutToReplace: UserWorkoutInfoWithWorkout? = null

    /**
     * Fetches activity details in parallel for runs that are not memoized or are flagged in
     * actsToUpdateWorkoutChart, then builds their chart datasets and fills activityDetails and
     * workoutRunChartStructureDetails; workoutsForRuns is keyed by the run ID as a string.
     */
    suspend fun fetchRunPowers(runIds: List<RunSummary>, workoutsForRuns: HashMap<String, Workout>, nonNullContext: Context) {

        // The pending list is captured before the thread switch, so the check after the fetch can
        // tell whether the workouts source replaced it meanwhile.
        val pendingUpdates = actsToUpdateWorkoutChart
        withContext(Dispatchers.IO) {
            // `keys` is a live view of the map, read here on the IO pool.
            val memoizedActivityDetails = activityDetails.keys

            // Fetch data in order from top to bottom
            val fetches = runIds.filter { run ->
                !memoizedActivityDetails.contains(run.id) || pendingUpdates.contains(run.id.toString())
            }.map { run ->
                async { fetchRunActivityDetail(run) }
            }

            // Runs whose fetch returned no detail are dropped and stay unmemoized, so the next
            // call fetches them again.
            val details = fetches.map { it.await() }.mapNotNull { it.first }

            // Pending chart updates are covered by the fetch above
            withContext(Dispatchers.Main) {
                // The identity check clears the list only when it is still the captured one; a
                // newer list set by the workouts source meanwhile is kept for the next call.
                if (actsToUpdateWorkoutChart === pendingUpdates) {
                    actsToUpdateWorkoutChart = mutableListOf()
                }
            }

            for (detail in details) {
                // Get recording mode
                val recordingMode = runIds.find { summary ->
                    summary.id == detail.id
                }?.recordingMode
                // The recording mode comes from the matching summary and is null when the run is
                // not in runIds; null Y values are removed from each dataset copy before charting.
                val chartData = ActivityAnalysysUtil.generateGraphData(detail, false, nonNullContext, recordingMode)
                        .mapValues { (_, lineDataSet) ->
                            lineDataSet.copyWithoutNulls().apply {
                                // Draw stepped graph as if x-spacing is the same between each point, regardless of actual time gap
                                maxXSpaceBetweenDataPointsLine = 1f
                            }
                }
                // Shift elevation up so that it never goes below zero
                chartData[ActivityMetric.ELEVATION]?.let { elevationDetails ->
                    val min = elevationDetails.yMin
                    // Example: yMin of -3 adds 3 to every point, so the lowest becomes 0;
                    // notifyDataSetChanged then recomputes the dataset's min and max.
                    if (min < 0f) {
                        elevationDetails.values.forEach { it.y -= min }
                        elevationDetails.notifyDataSetChanged()
                    }
                }

                // A run with no workout gets null here, which leaves its target datasets null.
                val workoutFromRun = workoutsForRuns[detail.id.toString()]
                updateWorkoutTargetDatasetsForRun(detail, workoutFromRun, chartData)
                // Only power and elevation are memoized; the workout targets are kept separately
                // in workoutRunChartStructureDetails.
                activityDetails[detail.id] = chartData.filterKeys { actMetric ->
                    actMetric == ActivityMetric.POWER || actMetric == ActivityMetric.ELEVATION
                }
            }
        }
    }

    // Builds the workout target datasets for the run's chart; null when the run has no workout
    private fun updateWorkoutTargetDatasetsForRun(actDetail: ActivityDetail, workout: Workout?, generateGraphData: Map<ActivityMetric, LordezaLineDataSet>) {
        // The generator is built with the global measurement unit, so its datasets follow the
        // user's unit setting.
        val segmentGenerator = ActivitySegmentDataGenerator(actDetail, workout, null, MeasurementUnit.globalVarUnit)
        // criticalPower is passed to getTargetEntries below and is null when the detail has no
        // critical power.
        val ftPower = actDetail.criticalPower?.toFloat()
        val actID = actDetail.id

        // Each segment of each analysis block yields one stepped dataset only when
        // getTargetEntries returns entries, colored by the segment's intensity class.
        val pacingTDataSets = workout?.let { workout ->
            segmentGenerator.generateData(generateGraphData).manualSegments
                    .getAnalysisBlocks(workout)
                    .flatMap { it.segments }
                    .flatMap { segment ->
                        (segment.getTargetEntries(ftPower)?.let { arrayListOf(it) } ?: emptyList())
                                .map { getWorkoutTargetDataSetFrom(it, segment.workoutSegment?.intensityClass.getColorInt()) }
                    }
        }

        // The previous datasets for this activity are replaced, which is how a flagged run gets
        // its chart rebuilt.
        workoutRunChartStructureDetails[actID] = pacingTDataSets
    }

    /**
     * Stepped line with no circles, values or highlighting; the line color and fill are set only
     * when a color is given, and a fill alpha of 25 out of 255 gives light shading.
     */
    fun getWorkoutTargetDataSetFrom(entries: List<Entry>, colorInt: Int?): LordezaLineDataSet = LordezaLineDataSet(entries, "").apply {
        mode = LineDataSet.Mode.STEPPED
        setDrawCircles(false)
        setDrawValues(false)
        isHighlightEnabled = false
        colorInt?.let {
            this.color = it
            lineWidth = 1f
            fillColor = it
            fillAlpha = 25
            setDrawFilled(true)
        }
        axisDependency = YAxis.AxisDependency.LEFT
    }

    /**
     * Returns the fetch error instead of throwing; on success it stores the averages and posts the
     * response, which makes the mediator recompute.
     */
    suspend fun updateEnvironmentData() : FuelError? {
        val (response, error) = FuelUtil.fetchFormPowerRegressionWithEnvironmentSettings()

        if (response != null) {
            temperature = response.averageTemperature
            humidity = response.averageHumidity
            formPowerWithRegressionResponse.postValue(response)
        }

        return error
    }

    fun getCurrentTrainingPlanIfPresent(): UserTrainingPlanInfoWithTrainingPlan? = repository.getCurrentOrLastTrainingPlanIfPresent()

    fun getWorkout(workoutId: Long): Workout? {
        return repository.getWorkout(workoutId)
    }

    fun deleteEvent(userEventDetail: UserEventDetail) = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(userEventDetail)
    }

    suspend fun getUserWorkoutInfoWithWorkout(id: Long): UserWorkoutInfoWithWorkout? = repository.getUserWorkoutInfoWithWorkout(id)

    var dayToAddWorkout: LocalDate? = null

    /**
     * Sets the picked event ID on the current plan in place before the request and restores the
     * previous ID on failure, but only when there was one; on success the local plan is refreshed
     * from the network response on IO.
     */
    fun pairTpToEvent(eventPicked: Long, onError: (FuelError) -> Unit) {
        currentUserTrainingPlan.value?.let {
            val previousEvent = it.userTrainingPlanInfo?.eventID
            it.userTrainingPlanInfo?.eventID = eventPicked
            FuelUtil.updateTrainingPlan(it, false) { _, _, result, network ->
                when (result) {
                    is Result.Success -> {
                        val trainingPlan = result.value
                        viewModelScope.launch(Dispatchers.IO) {
                            updateTrainingPlanFromNetwork(network)
                        }
                    }
                    is Result.Failure -> {
                        previousEvent?.let { id -> it.userTrainingPlanInfo?.eventID = id }
                        onError(result.error)
                    }
                }
            }
        }
    }

    /**
     * An eventID of 0L is written to detach the event; it is restored on failure, and on success
     * the former event ID is passed on with the network response on IO.
     */
    fun unpairWorkoutFromTrainingPlan(onError: (FuelError) -> Unit) {
        currentUserTrainingPlan.value?.let {
            val fromEvent = it.userTrainingPlanInfo?.eventID
            it.userTrainingPlanInfo?.eventID = 0L
            FuelUtil.updateTrainingPlan(it, false) { _, _, result, network ->
                when (result) {
                    is Result.Success -> {
                        val trainingPlan = result.value
                        viewModelScope.launch(Dispatchers.IO) {
                            unpairWorkoutFromTrainingPlanAndLog(network, fromEvent)
                        }
                    }
                    is Result.Failure -> {
                        fromEvent?.let { id -> it.userTrainingPlanInfo?.eventID = id }
                        onError(result.error)
                    }
                }
            }
        }
    }

    /**
     * The picked workout is deep-copied with the replaced workout's ID, or -1 when it has none; if
     * the picked workout cannot be loaded, onError gets a wrapped empty Throwable and no edit is
     * made.
     */
    suspend fun updateUserWorkout(userWorkoutToReplace: UserWorkoutInfoWithWorkout, workoutIdPicked: Long, onComplete: () -> Unit, onError: (FuelError) -> Unit) {
        val workout = getWorkout(workoutIdPicked)
                ?.deepCopy(userWorkoutToReplace.workout?.id ?: -1L)
                ?.apply { userWorkoutInfoId = userWorkoutToReplace.userWorkoutInfo.id } // Keeps the original UserWorkoutInfo ID on the copy
        workout ?: run {
            val e = FuelError.wrap(Throwable())
            onError(e)
            return
        }
        WorkoutBuilderViewModel.executeEditWorkout(
                userWorkoutToReplace.userWorkoutInfo.id,
                workout,
                repository,
                onComplete,
                onError
        )

    }

    /**
     * Returns null without a request when no plan is observed, the plan has no user info, or no
     * day was chosen; otherwise it returns the request's Result.
     */
    suspend fun addWorkoutToScheduledPlan(workout: Workout): Result<FuelJson, FuelError>? {
        return currentTrainingPlanInfoWithTrainingPlan.value?.let { planInfoWithTp ->
            val userPlan = planInfoWithTp.userTrainingPlanInfo ?: return null
            val day = dayToAddWorkout ?: return null
            // The offset is 0 for the plan's start day and 6 for the last day of its first week; a
            // day before the start gives a negative value.
            val dayOfPlan = ChronoUnit.DAYS.between(userPlan.startDate.toLocalDate(), day)
            // A copy of the workout marked with Source.USER is sent, not the workout passed in.
            val result = FuelUtil.addUserWorkoutToScheduledTrainingPlan(workout.deepCopy(source = Source.USER), dayOfPlan.toInt(), userPlan.id)
            val (_, error) = result
            if (error == null) {
                App.analytics.logEvent(AnalyticsUtil.Event.CurrentTrainingPlanWorkoutAdded, listOf(
                        Pair(AnalyticsUtil.EventProperty.WorkoutID.id, workout.getAnalyticsProperties()),
                        Pair(AnalyticsUtil.EventProperty.PlanID.id, userPlan.id)
                ))
                val calendarDownloader = CalendarDownloader()
                // After a successful add the calendar downloader refreshes runs with fields
                // "uw,up".
                calendarDownloader.downloadOrUpdateRuns(mapOf("fields" to "uw,up"))
            }
            // Cleared after a request whether it failed or not; the early null returns above leave
            // it unchanged.
            dayToAddWorkout = null
            result
        }
    }

    /**
     * Without a selection this returns an empty string, and null when there is no plan or there
     * are no phases.
     */
    fun getPhaseNameOfOverallWeek(selectedOption: Int?): CharSequence? {
        if (selectedOption == null) return ""
        val phases = currentUserTrainingPlan.value?.trainingPlan?.phases
        var phase: PlanPhase? = phases?.let {
            it.find { // Phase containing the first day of the selected week
                val startDay = it.startDay
                val endDay = it.endDay
                // Example: week 2 gives day 14, which matches a phase with startDay 7 and endDay
                // 20; with no match the last phase is used.
                startDay <= selectedOption * 7 && selectedOption * 7 <= endDay
            }
                    ?: it.lastOrNull() // Otherwise fall back to the last phase
        }
        return phase?.name?.capitalizeWords()
    }

}
