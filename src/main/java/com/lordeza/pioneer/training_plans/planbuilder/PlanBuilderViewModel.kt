/*
 * Holds an editable training plan for the plan builder and reshapes it into phases, each made of
 * weeks, each made of seven day lists of workouts and supplements. fillTrainingPlanWeeks must run
 * first: it sets the lateinit trainingPlan, either from GlobalVar or from the server, and builds
 * trainingPlans. The edit methods then change those lists in place and keep every absolute day
 * number consistent by shifting phase start and end days and week contents by multiples of
 * WEEK_LENGTH. Most public edit methods end by posting true to updateData. executeSave flattens
 * the lists back into the TrainingPlan, sends it to the server and stores the server's copy in the
 * local repository. The chart getters turn per-week totals into bar data.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.fuel.core.FuelError
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.EstActual
import com.lordeza.pioneer.analysis.IntensityMarker
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.removeAtSafe
import com.lordeza.pioneer.extensions.replaceOrAdd
import com.lordeza.pioneer.extensions.toTrainingPlanDataSet
import com.lordeza.pioneer.extensions.toTrainingPlanDataSetWithColorInts
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.Intensity
import com.lordeza.pioneer.model.trainingplan.DayStructure
import com.lordeza.pioneer.model.trainingplan.PlanPhase
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.TrainingPlanWorkoutInfo
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import com.lordeza.pioneer.network.model.NewPhaseGenerateRequest
import com.lordeza.pioneer.network.model.PhaseType
import com.lordeza.pioneer.network.model.WorkoutInfoIrs
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.chart.RunningStressChartFormatter
import com.lordeza.pioneer.training_plans.chart.RunningStressChartItem
import com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager.CopyToPositionOption
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import java.text.NumberFormat
import org.threeten.bp.DayOfWeek
import java.util.EnumMap
import java.util.HashMap

/**
 * Phases and weeks live in trainingPlans. Several methods copy that list, edit the copy and assign
 * it back, but the phase and week objects inside are shared with the old list. Mutating a phase's
 * startDay or its weeks therefore changes the current plan directly.
 */
class PlanBuilderViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Index of the selected phase tab. deleteWeek moves it when a phase is removed, and both chart
     * builders read it to choose the highlighted or current phase.
     */
    var selectedPhaseLiveData = MutableLiveData(0)
    /**
     * Starts at the first chart metric. The onMetricClicked callback built in getChartItem
     * replaces it, and the next getChartItem call reads it.
     */
    var selectedChartMetric = ActivityMetric.trainingPlanChartMetrics.first()
    private val repository : LordezaRepository

    lateinit var trainingPlan : TrainingPlan
    var startEndScheduleString = ""
    /**
     * One entry per phase, in phase order. A phase's position in this list is its sortOrder when
     * saved and its index for getDayFrom.
     */
    var trainingPlans: List<PlanBuilderTrainingPlanPhase> = ArrayList()
    /**
     * Set to true after changes. postValue is used because several callers run inside suspend
     * functions that may not be on the main thread.
     */
    var updateData = MutableLiveData(false)
    var workoutIndexToReplacePicked: Int? = null
    var supplementIndexToReplacePicked: Int? = null
    var weekForWorkoutToBePicked = 0
    var weekForSupplementToBePicked = 0
    var dayOfWeekForSupplementToBePicked = 0
    var dayOfWeekForWorkoutToBePicked = 0
    var phaseIndexForWorkoutToBePicked = 0
    var phaseIndexForSupplementToBePicked = 0
    /**
     * Pair of (phase index, week index inside that phase). addWeekToPhase sets it to the newly
     * added week. toolbarChartItem highlights only that week when its phase is the selected tab.
     */
    var expandedWeekIndex: Pair<Int, Int>? = null
    var workoutToSaveToLibrary: Workout? = null
    /**
     * JSON snapshots taken with the app's Gson when fillTrainingPlanWeeks finishes. When the plan
     * has no phases, the phase snapshot is the JSON of an empty string.
     */
    var initialTrainingPlans: String? = null
    var initialTrainingPlan: String? = null
    var workoutIrsToTryToEdit: WorkoutInfoIrs? = null
    /**
     * Filled by getWorkoutFromType only after both the template fetch and the estimation succeed,
     * so a failed fetch is retried on the next call for that type.
     */
    var templateWorkoutsFetchedCache: MutableMap<TrainingPlanWorkoutType, WorkoutInfoIrs> = EnumMap(
        TrainingPlanWorkoutType::class.java)
    /**
     * Assigned only by getChartItem. Reading it before the first getChartItem call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var barData: BarData
    /**
     * Stays null until loadPhaseTypes runs. After that it is an empty list when the server result
     * carries no value.
     */
    var phaseTypes: List<PhaseType>? = null
    var customPhaseName: String? = null

    /**
     * The repository wraps the Room DAO and is used for local reads, inserts and deletes of plans
     * and workouts.
     */
    init {
        val lordezaDAO = LordezaDatabase.getDatabase(application).lordezaDAO()
        repository = LordezaRepository(lordezaDAO)
    }

    /**
     * Guards the lateinit trainingPlan. The name and description getters use it to return an empty
     * string before a plan is loaded.
     */
    fun trainingPlanIsInitialized() = this::trainingPlan.isInitialized

    /**
     * Loads the training plan (the generated one or the one fetched from the server) and splits
     * its workouts and supplements into phases made of weeks.
     */
    suspend fun fillTrainingPlanWeeks(trainingPlanId: Long, forceReload: Boolean = false): FuelError? {
        // if we have already fetched the trainingPlan info, don't need to do it again.
        if (!trainingPlanIsInitialized() || forceReload) {
            // A non-positive id selects the locally generated plan.
            // GlobalVar.trainingPlanGenerated must be set then, or the !! throws.
            if (trainingPlanId <= 0) {
                trainingPlan = GlobalVar.trainingPlanGenerated!!
            } else {
                (FuelUtil.getFullTrainingPlan(trainingPlanId)).let {
                    // A non-null error makes the method return it at once. trainingPlan,
                    // trainingPlans and the snapshots stay as they were, and updateData is not
                    // posted.
                    if (it.second == null) {
                        trainingPlan = it.first!!
                    } else {
                        return it.second
                    }
                }
            }
        }
        // Workouts and supplements are grouped by their absolute day, so each day of the week loop
        // below can look up its own list in one step.
        val workoutsWithIds =  trainingPlan.networkWorkoutInfoIrs
        val supplementalInfos = trainingPlan.supplementalInfos
        var dayCounter = 0
        // Total days to walk. For example, a 12-week plan gives 84 days, which means 12 passes of
        // the seven-day loop.
        val dayLimit = trainingPlan.weeksLength * WEEK_LENGTH
        // Phases are sorted by startDay so that advancing phaseIndex follows calendar order,
        // whatever order the server sent them in.
        val phases = trainingPlan.phases?.sortedBy { it.startDay }
        val trainingPlans: MutableList<PlanBuilderTrainingPlanPhase> = ArrayList()

        // With no phases the plan shows no weeks at all, even if it has workouts.
        if (phases?.isNotEmpty()==true) {
            var phaseIndex = 0
            trainingPlans.add(PlanBuilderTrainingPlanPhase(ArrayList(), phases[phaseIndex]))
            val workoutIrsMap = workoutsWithIds?.groupBy { it.info.day } ?: emptyMap()
            val supplementalInfosMap = supplementalInfos?.groupBy { it.day } ?: emptyMap()
            // Each pass consumes one week, seven days. The phase check happens only at the start
            // of a week. For example, with phases on days 0–13 and 14–27, the pass that starts at
            // day 14 sees 14 > 13 and moves to phase 1. Once phaseIndex passes the last phase,
            // getSafe returns null, and the weeks built after that are not stored in any phase.
            while (dayCounter < dayLimit) {
                // The phaseIndex < phases.size check keeps phases[phaseIndex] from going out of
                // bounds after the last phase has been passed.
                if (phaseIndex < phases.size && dayCounter > phases[phaseIndex].endDay) {
                    // move on to next phase if available
                    phaseIndex += 1
                    (phases.getSafe(phaseIndex))?.let {
                        trainingPlans.add(PlanBuilderTrainingPlanPhase(ArrayList(), it))
                    }
                }
                val weeks = ArrayList<MutableList<WorkoutInfoIrs>>()
                val supplementalInfosList = ArrayList<MutableList<SupplementalInfo>>()
                //iterate through a week's worth of days at a time and store them in a list
                DayOfWeek.values().indices.forEach { _ ->
                    weeks.add((workoutIrsMap[dayCounter] ?: emptyList()).toMutableList())
                    // Each day gets its own mutable copy. Later edits that add to or remove from a
                    // day therefore do not touch the grouped maps or the plan's original lists.
                    supplementalInfosList.add((supplementalInfosMap[dayCounter] ?: emptyList()).toMutableList())
                    dayCounter++
                }
                // trainingPlanWeeks is a read-only List, so the week is appended to a mutable
                // copy, and the copy is assigned back on the next line.
                val phaseWeeks = trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks?.toMutableList()
                phaseWeeks?.add(PlanBuilderTrainingPlanWeek(weeks, supplementalInfosList))
                trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks = phaseWeeks?.toList() ?: emptyList()
            }
            this.trainingPlans = trainingPlans
            // The snapshots are taken after the phases are built, so they match the state the user
            // starts editing from.
            this.initialTrainingPlan = App.instance.gson.toJson(trainingPlan)
            this.initialTrainingPlans = App.instance.gson.toJson(trainingPlans)
        } else {
            this.trainingPlans = ArrayList()
            this.initialTrainingPlan = App.instance.gson.toJson(trainingPlan)
            this.initialTrainingPlans = App.instance.gson.toJson("")
        }
        this.updateData.postValue(true)
        return null
    }


    /**
     * Removes the phase at [index] and shifts every following phase back by its length.
     */
    private fun deletePhase(index: Int) {
        // An index past the end does nothing. The caller still posts updateData.
        if (index >= trainingPlans.size) return
        val trainingPlans = trainingPlans.toMutableList()
        val planBuilderTrainingPlanPhase = trainingPlans.removeAt(index)
        // Length is inclusive of both ends. For example, a phase on days 14–27 is 14 days long,
        // and every later phase and all of its contents move back by 14 days.
        val phaseLength = planBuilderTrainingPlanPhase.phase.endDay-planBuilderTrainingPlanPhase.phase.startDay+1
        for (i in index..<trainingPlans.size) {
            trainingPlans.getSafe(i)?.apply {
                this.phase.startDay -= phaseLength
                this.phase.endDay -= phaseLength
                this.trainingPlanWeeks.forEach {
                    it.shiftDaysOfContents(-phaseLength)
                }
            }
        }
        // No updateData post here. deleteWeek, the only caller shown, posts after choosing the new
        // selected tab.
        this.trainingPlans = trainingPlans
    }

    /**
     * Add another week to the phase that the [index] points to.
     * This new week contents are copies of the phase's last week.
     */
    fun addWeekToPhase(index: Int) {
        // Direct indexing, so an out-of-range index throws instead of being ignored.
        val recentPlanBuilderTrainingPlanPhase = trainingPlans[index]
        val trainingPlanWeeks = recentPlanBuilderTrainingPlanPhase.trainingPlanWeeks.toMutableList()
        // The new week copies the phase's last week. Each workout info gets id -1, an empty
        // trainingPlanId and its day moved forward by seven. Each workout is deep-copied with id
        // -1. A phase with no weeks gets seven empty days instead. Supplements are copied the same
        // way through createNewCopy(WEEK_LENGTH).
        val newWeekAdded = trainingPlanWeeks.lastOrNull()?.dailyWorkouts?.map {
            it.map {
                it.copy(info = it.info.copy(id= -1, day = it.info.day + WEEK_LENGTH, trainingPlanId = ""),
                    workout = it.workout.copy(id = -1).deepCopy()) }.toMutableList()} ?:
                    List(WEEK_LENGTH){ArrayList<WorkoutInfoIrs>()}
        val supplementalInfos = trainingPlanWeeks.lastOrNull()?.supplementalInfos?.map {
            it.map { it.createNewCopy(WEEK_LENGTH) }.toMutableList()} ?:
            List(WEEK_LENGTH){ArrayList<SupplementalInfo>()}
        trainingPlanWeeks.add(PlanBuilderTrainingPlanWeek(newWeekAdded, supplementalInfos))
        recentPlanBuilderTrainingPlanPhase.trainingPlanWeeks = trainingPlanWeeks
        // The phase grows by one week at its end. Every later phase then moves forward seven days,
        // both its bounds and its contents, so that absolute days stay unique and in order.
        recentPlanBuilderTrainingPlanPhase.phase.endDay += WEEK_LENGTH
        trainingPlans.apply {
            for (i in index+1..<this.size) {
                this.getSafe(i)?.apply {
                    this.phase.startDay += WEEK_LENGTH
                    this.phase.endDay += WEEK_LENGTH
                    this.trainingPlanWeeks.forEach {
                        it.shiftDaysOfContents(WEEK_LENGTH)
                    }
                }
            }
        }
        this@PlanBuilderViewModel.trainingPlans = trainingPlans

        // Points at the week just added, so toolbarChartItem highlights it.
        expandedWeekIndex = Pair(index, recentPlanBuilderTrainingPlanPhase.trainingPlanWeeks.lastIndex)

        updateData.postValue(true)
    }

    /**
     * used to remove a specific week of a phase
     * @param phaseIndex: the phase containing the week to delete. If this phase only has 1 week,
     * delete the entire phase
     * @param weekIndex: index of the week to remove
     */
    fun deleteWeek(phaseIndex : Int , weekIndex : Int) {
        // An out-of-range phase index does nothing, and updateData is not posted.
        trainingPlans.getSafe(phaseIndex)?.let { trainingPlansPhase ->
            if (trainingPlansPhase.trainingPlanWeeks.size == 1) {
                // Read before deletePhase, because lastIndex shrinks afterwards. Deleting the
                // selected last phase selects the phase before it, otherwise the same phase stays
                // selected, a later tab moving back by one. With
                // 3 phases, selected tab 2 and phase 2 deleted, tab 1 is selected.
                val currentlySelectedTabIndex =
                    selectedPhaseLiveData.value?.let { if (it > phaseIndex) it - 1 else if (it != phaseIndex || phaseIndex != trainingPlans.lastIndex) it else phaseIndex-1 }?: phaseIndex
                deletePhase(phaseIndex)
                selectedPhaseLiveData.postValue(currentlySelectedTabIndex)
            } else {
                val trainingPlanWeeks = trainingPlansPhase.trainingPlanWeeks.toMutableList()
                // removeAt throws when weekIndex is out of range. The week list size was already
                // checked to be above 1.
                trainingPlanWeeks.removeAt(weekIndex)
                // Only the weeks after the removed one move back seven days. For example, removing
                // week 1 of 4 shifts the old weeks 2 and 3, which are now at indices 1 and 2.
                for (i in weekIndex..< trainingPlanWeeks.size) {
                    trainingPlanWeeks.getSafe(i)?.shiftDaysOfContents(-WEEK_LENGTH)
                }
                trainingPlansPhase.trainingPlanWeeks = trainingPlanWeeks
                // The phase loses seven days at its end, and every later phase is pulled back by
                // the same amount.
                trainingPlansPhase.phase.endDay -= WEEK_LENGTH
                trainingPlans.apply {
                    for (i in phaseIndex+1..<this.size) {
                        this.getSafe(i)?.apply {
                            this.phase.startDay -= WEEK_LENGTH
                            this.phase.endDay -= WEEK_LENGTH
                            this.trainingPlanWeeks.forEach {
                                it.shiftDaysOfContents(-WEEK_LENGTH)
                            }
                        }
                    }
                }
                this@PlanBuilderViewModel.trainingPlans = trainingPlans
            }
            updateData.postValue(true)
        }
    }

    /**
     * Delete a workout from the given day of a week
     * @param phase: index of the phase
     * @param week: index of the week inside the phase
     * @param day: index of the day inside the week
     * @param workoutIndex: index of the workout to remove
     */
    fun deleteWorkout(phase: Int?, week: Int?, day: Int, workoutIndex: Int) {
        // Any missing phase, week, day or workout index turns this into a no-op, but updateData is
        // still posted. The remaining workouts keep their order values; executeSave renumbers
        // them.
        trainingPlans.getSafe(phase)?.trainingPlanWeeks?.getSafe(week)
            ?.dailyWorkouts?.getSafe(day)?.removeAtSafe(workoutIndex)
        updateData.postValue(true)
    }

    /**
     * Same lookup as deleteWorkout, applied to supplements. Missing positions are ignored and
     * updateData is still posted.
     */
    fun deleteSupplement(phase : Int?, week : Int?, day: Int, supplementIndex: Int) {
        trainingPlans.getSafe(phase)?.trainingPlanWeeks?.getSafe(week)
            ?.supplementalInfos?.getSafe(day)?.removeAtSafe(supplementIndex)
        updateData.postValue(true)
    }

    /**
     * Both indices must be non-null, otherwise nothing is posted. The copy is appended to the same
     * day with the next free order value.
     */
    fun duplicateWorkout(phase: Int?, week: Int?, day: Int, workoutIndex: Int) {
       if (phase!=null && week!=null) {
           getWorkoutFrom(phase, week, day, workoutIndex)?.let { workout ->
               addWorkoutToTrainingPlan(
                   getWorkoutInfoIrsCopy(workout, phase, week, day),
                   phase, week, day
               )
           }
           updateData.postValue(true)
       }
    }

    /**
     * The copy is appended to the same day's list. If the position does not exist, nothing is
     * added, but updateData is still posted.
     */
    fun duplicateSupplement(phase: Int?, week: Int?, day: Int, supplement: SupplementalInfo) {
        val supplements = trainingPlans.getSafe(phase)?.trainingPlanWeeks?.getSafe(week)
            ?.supplementalInfos?.getSafe(day)
        supplements?.add(
            supplement.createNewCopy())
        updateData.postValue(true)
    }

    /**
     * Adds the workout to the given day, setting its absolute day in the training plan
     */
    fun addWorkoutToTrainingPlan(workoutInfoIrs : WorkoutInfoIrs, phase: Int,
                                              weekFromPhase: Int, dayOfWeek : Int) {
        // Mutates the passed object. Its day is set even when the position does not exist and
        // nothing is added.
        val day = getDayFrom(dayOfWeek, weekFromPhase, phase)
        workoutInfoIrs.info.day =  day
        (trainingPlans.getSafe(phase)?.trainingPlanWeeks?.getSafe(weekFromPhase)?.dailyWorkouts?.getSafe(dayOfWeek))?.add(workoutInfoIrs)
        updateData.postValue(true)
    }

    /**
     * When replacing, the new workout takes the old one's order and day. When appending, order is
     * the current list size and day comes from getDayFrom. For example, a day holding two workouts
     * with workoutIndex null gives order 2.
     */
    fun addOrReplaceWorkoutToTrainingPlan(workoutInfoIrs : WorkoutInfoIrs, phase: Int,
                                          weekFromPhase: Int, dayOfWeek : Int, workoutIndex: Int? = null) {
        val dayOfWeekList = (trainingPlans.getSafe(phase)?.trainingPlanWeeks?.getSafe(weekFromPhase)?.dailyWorkouts?.getSafe(dayOfWeek))
        val workoutToReplace = dayOfWeekList?.getSafe(workoutIndex)
        // If workoutIndex is non-null but points to no workout, workoutToReplace is null, so order
        // falls back to the list size and day to getDayFrom.
        workoutInfoIrs.info.order = if (workoutToReplace?.info?.order != null) workoutToReplace.info?.order!! else (dayOfWeekList?.size ?: 0)
        workoutInfoIrs.info.day = if (workoutToReplace?.info?.day != null) workoutToReplace.info?.day!! else getDayFrom(dayOfWeek, weekFromPhase, phase)
        if (workoutIndex==null) {
            dayOfWeekList?.add(workoutInfoIrs)
        } else {
            dayOfWeekList?.replaceOrAdd(workoutIndex, workoutInfoIrs)
        }
        updateData.postValue(true)
    }

    /**
     * Same as the workout version, but only day is taken from the supplement being replaced.
     * Supplements carry no order here.
     */
    fun addOrReplaceSupplementToTrainingPlan(supplementalInfo: SupplementalInfo, phase: Int,
                                          weekFromPhase: Int, dayOfWeek : Int, exerciseInfoIrIndex: Int? = null) {
        val dayOfWeekList = (trainingPlans.getSafe(phase)?.trainingPlanWeeks?.getSafe(weekFromPhase)?.supplementalInfos?.getSafe(dayOfWeek))
        supplementalInfo.day = dayOfWeekList?.getSafe(exerciseInfoIrIndex)?.day?: getDayFrom(dayOfWeek, weekFromPhase, phase)
        if (exerciseInfoIrIndex==null) dayOfWeekList?.add(supplementalInfo)
        else dayOfWeekList?.replaceOrAdd(exerciseInfoIrIndex, supplementalInfo)
        updateData.postValue(true)
    }

    /**
     * Returns the number of days covered by all phases before [phase].
     */
    private fun getTrainingPlanDayLengthBefore(phase: Int): Int {
        // Counts seven days per stored week of the earlier phases. It does not use startDay or
        // endDay. For example, phases of 2 and 3 weeks give 35 days before phase 2.
        var dayCount = 0
        for (i in 0..<(phase)) {
            this@PlanBuilderViewModel.trainingPlans.getSafe(i)?.apply {
                trainingPlanWeeks?.forEach {
                    dayCount += WEEK_LENGTH
                }
            }
        }
        return dayCount
    }

    /**
     * Returns the cached entry if present. Otherwise it fetches the template, then its estimation,
     * and caches the result. A fetch error returns (null, error). A template with no value and no
     * error returns (null, null). Reads trainingPlan.id, so a plan must already be loaded.
     */
    suspend fun getWorkoutFromType(type: TrainingPlanWorkoutType): Pair<WorkoutInfoIrs?, FuelError?> = run{
        templateWorkoutsFetchedCache[type]?.let {
            Pair(it, null)
        }?: run {
            FuelUtil.getTrainingWorkoutTemplateForType(type).let { pair ->
            if (pair.second != null) {
                Pair(null, pair.second)
            } else {
                pair.first?.let {
                    // An estimation error is returned and nothing is cached. Missing estimate
                    // values yield zero stress, duration and distance and five zero zones.
                    val estimationResult = FuelUtil.getWorkoutEstimation(it)
                    estimationResult.second?.let { error ->
                        return@run Pair<WorkoutInfoIrs?, FuelError?>(null, error)
                    }
                    val estimation = estimationResult.first
                    val stress = estimation?.stress ?: 0.toDouble()
                    val duration = estimation?.duration ?: 0
                    val distance = estimation?.distance ?: 0.toDouble()
                    val intensityInSecs = estimation?.intensityZones ?: arrayListOf(0, 0, 0, 0, 0)

                    // The info starts with id -1 and 0 for the next two positional arguments.
                    // addOrReplaceWorkoutToTrainingPlan overwrites order and day when the workout
                    // is placed.
                    val workoutInfo = TrainingPlanWorkoutInfo(
                        -1, 0, 0,
                        stress, intensityInSecs, duration.toInt(), distance,
                        null, null, false, trainingPlan.id.toString()
                    )
                    templateWorkoutsFetchedCache[type] = WorkoutInfoIrs(workoutInfo, it.copy(-1).deepCopy())
                }
                // Reads back from the cache, so a successful call returns the same object that the
                // next call for this type will return.
                Pair(templateWorkoutsFetchedCache[type], pair.second)
            }
            }}
    }

    /**
     * Used to find the absolute day of the training plan from a position:
     * day = weekFromPhase * 7 + dayOfWeek + length in days of the phases before
     */
    fun getDayFrom(dayOfWeek: Int, weekFromPhase: Int, phase: Int): Int {
        // Example: in phase 1 after a 2-week phase 0, week 1 and day 3 give 1·7 + 3 + 14 = 24.
        return weekFromPhase * WEEK_LENGTH + dayOfWeek + getTrainingPlanDayLengthBefore(phase)
    }

    /**
     * Local lookup of a stored workout by id.
     */
    fun getWorkout(workoutIdPicked: Long) = repository.getWorkout(workoutIdPicked)

    /**
     * take the training plan and post it to the server, then store the saved plan and its
     * workouts locally
     */
    suspend fun executeSave(): Pair<Long, FuelError?> {
        // Mutates the held plan in place, so the new phases, orders and name stay on it even if
        // the server call fails.
        val trainingPlan = trainingPlan
        val phases: MutableList<PlanPhase> = ArrayList()

        // sortOrder is taken from list position. Null workout lists in each weekStructure are
        // replaced by empty lists before sending.
        trainingPlans.forEachIndexed { index, templateTrainingPlanPhase ->
            templateTrainingPlanPhase.phase.sortOrder = index
            templateTrainingPlanPhase.phase.weekStructure.forEach {
                if (it.workouts==null) it.workouts = ArrayList()
            }
            phases.add(templateTrainingPlanPhase.phase)
        }
        trainingPlan.phases = phases
        trainingPlan.weekLength = WEEK_LENGTH

        // update our workout irs order so they are set by the time we send this object
        trainingPlan.networkWorkoutInfoIrs = trainingPlans.map{ trainingPlanPhase ->
            trainingPlanPhase.trainingPlanWeeks.map { week ->
                week.dailyWorkouts.flatten()
            }.flatten().mapIndexed{index, workoutInfoIrs ->
                workoutInfoIrs.info.order = index
                workoutInfoIrs
            }
        }.flatten()

        //save the supplementals in TrainingPlan set
        trainingPlan.supplementalInfos = trainingPlans.mapIndexed { phaseIndex, planBuilderTrainingPlanPhase ->
            planBuilderTrainingPlanPhase.trainingPlanWeeks.mapIndexed { weekIndex, trainingPlanWeek ->
                trainingPlanWeek.supplementalInfos.mapIndexed { dayIndex, supplementalInfos ->
                    supplementalInfos.forEach {
                        it.day = getDayFrom(dayIndex, weekIndex, phaseIndex)
                    }
                    supplementalInfos
                }.flatten()
            }.flatten()
        }.flatten()

        // A blank name becomes the display name of the first tag that maps to a RaceChoice,
        // followed by the plan title string. If no tag maps, or its display resource is null, it
        // becomes the generic training plan title.
        if (trainingPlan.name.isBlank()) {
            trainingPlan.name = trainingPlan.tags?.firstOrNull{
                RaceChoice.getFromServerValue(it) != null
            }?.let { tag ->
                RaceChoice.getFromServerValue(tag)?.displayTextResID?.let {
                    App.instance.getString(it) + " " + App.instance.getString(R.string.title_plan)
                }
            }?: run { App.instance.getString(R.string.title_training_plan) }
        }
        val (trainingPlanServer, trainingPlanServerError) = FuelUtil.createOrUpdateTrainingPlan(trainingPlan)
        // No plan from the server means nothing is stored locally, and -1 is returned with the
        // error.
        if (trainingPlanServer==null) {
            return Pair(-1, trainingPlanServerError)
        } else {
            val insertedId = trainingPlanServer.id
            // make sure I give the database the WorkoutInfo objects as well
            trainingPlanServer.workoutInfos = trainingPlanServer.networkWorkoutInfoIrs?.map { it.info }
            repository.insert(trainingPlanServer)
            val workoutsListToInsert = trainingPlanServer.networkWorkoutInfoIrs?.map {
                it.workout } ?: emptyList()
            repository.insertWorkouts(workoutsListToInsert)
            // The event is chosen from the id before saving: -1 or 0 marks a plan that is new to
            // the library, and any other id marks an edit.
            val analyticEvent =
                if (trainingPlan.id==-1L || trainingPlan.id==0L)
                    AnalyticsUtil.Event.TrainingPlanSavedToLibrary
                else
                    AnalyticsUtil.Event.TrainingPlanEdited
            App.analytics.logEvent(analyticEvent,
            trainingPlanServer.getAnalyticsProperties())
            return Pair(insertedId, trainingPlanServerError)
        }
    }

    suspend fun deleteTrainingPlan(): FuelError? {
        // A server error returns at once through the also block, and the local copy is kept. Only
        // a successful server delete removes the local record and returns null.
        return FuelUtil.deleteTrainingPlanTemplate(trainingPlan.id)?.also {
            return it
        } ?: run {
            // deleted on the server, remove the local copy as well
            repository.delete(trainingPlan)
            null
        }
    }

    /**
     * assigns the training plan to the library with [libraryId] and saves it
     */
    suspend fun moveTrainingPlanToLibrary(libraryId: String): FuelError? {
        // The libraryId change stays on the held plan even if the save fails.
        val trainingPlanToUpdate = trainingPlan
        trainingPlanToUpdate.libraryId = libraryId
        return executeSave().second
    }

    val trainingPlanName get() = if (trainingPlanIsInitialized()) trainingPlan.name else ""
    val trainingPlanDescription get() = if (trainingPlanIsInitialized()) trainingPlan.description else ""

    /**
     * copy workout to all weeks of the current phase
     */
    fun repeatThroughoutPhase(phaseIndex: Int, weekIndex: Int, dayIndex: Int, workoutIndex: Int) {
        // getWorkoutFrom returns null for an invalid phase index, so phase!! is only reached when
        // the phase exists.
        val phase = trainingPlans.getSafe(phaseIndex)
        val workout = getWorkoutFrom(phaseIndex, weekIndex, dayIndex, workoutIndex)
        workout?.let { nonNullWorkout ->
            for (i in 0..< phase!!.trainingPlanWeeks.lastIndex + 1) {
                // The source week is skipped. Every other week of the phase gets a copy on the
                // same weekday, with its own absolute day and the next free order value of that
                // day.
                if (i != weekIndex) {
                    val workoutCopy = getWorkoutInfoIrsCopy(nonNullWorkout, phaseIndex, i, dayIndex)
                    phase.trainingPlanWeeks.getSafe(i)?.let {
                        it.dailyWorkouts.getSafe(dayIndex)?.add(workoutCopy)
                    }
                }
            }
        }
        updateData.postValue(true)
    }

    fun repeatSupplementThroughoutPhase(phaseIndex: Int, weekIndex: Int, dayIndex: Int, supplement: SupplementalInfo) {
        // Unlike the workout version, this looks up the phase before anything else, so an invalid
        // phaseIndex throws NullPointerException.
        val phase = trainingPlans.getSafe(phaseIndex)!!
        for (i in 0..< phase.trainingPlanWeeks.lastIndex + 1) {
            if (i != weekIndex) {
                val dayOfTrainingAbsolute = getDayFrom(dayIndex, i, phaseIndex)
                val copy = supplement.createNewCopy(null, dayOfTrainingAbsolute)
                phase.trainingPlanWeeks.getSafe(i)?.let {
                    it.supplementalInfos.getSafe(dayIndex)?.add(copy)
                }
            }
        }
        updateData.postValue(true)
    }

    fun moveSupplementFromTo(initialPhase: Int, initialWeek: Int, initialDay: DayOfWeek,
                                supplementIndex: Int, selectedPhase: Int,
                                selectedWeek: Int, selectedDay: DayOfWeek) {
        // The final get is not getSafe, so an out-of-range supplementIndex throws
        // IndexOutOfBoundsException.
        val supplemental =
            trainingPlans.getSafe(initialPhase)?.trainingPlanWeeks?.getSafe(initialWeek)
                ?.supplementalInfos?.getSafe(initialDay.ordinal)?.get(supplementIndex)
        // Removal happens before adding. The supplement is appended to the target day with a day
        // recomputed by getDayFrom, and the same object is moved rather than copied.
        supplemental?.let {
            deleteSupplement(initialPhase, initialWeek, initialDay.ordinal,
                supplementIndex)
            addOrReplaceSupplementToTrainingPlan(it, selectedPhase, selectedWeek, selectedDay.ordinal)
        }
        updateData.postValue(true)
    }

    /**
     * copying the supplement to all weeks of the [TrainingPlan]
     */
    fun repeatSupplementThroughoutTrainingPlan(phaseIndex: Int, weekIndex: Int, dayIndex: Int, supplement: SupplementalInfo) {
        // Visits every week of every phase except the source week and appends a new copy dated to
        // that week's same weekday.
        trainingPlans.forEachIndexed { phaseIterator, phase ->
            phase.trainingPlanWeeks.forEachIndexed { weekIterator, week ->
                if (phaseIndex != phaseIterator || weekIndex != weekIterator) {
                    val dayOfTrainingAbsolute = getDayFrom(dayIndex, weekIterator, phaseIterator)
                    supplement.createNewCopy(null, dayOfTrainingAbsolute).also {
                        week.supplementalInfos.getSafe(dayIndex)?.add(it)
                    }
                }
            }
        }
        updateData.postValue(true)
    }

    /**
     * copy the workout to the same day of every other week of the training plan
     */
    fun repeatThroughoutTrainingPlan(phaseIndex: Int, weekIndex: Int, dayIndex: Int, workoutIndex: Int) {
        // A missing source workout leaves the plan unchanged, but updateData is still posted.
        val workout = getWorkoutFrom(phaseIndex, weekIndex, dayIndex, workoutIndex)
        workout?.let { nonNullWorkout ->
            trainingPlans.forEachIndexed { phaseIterator, phase ->
                phase.trainingPlanWeeks.forEachIndexed { weekIterator, week ->
                    if (phaseIndex!= phaseIterator || weekIndex!=weekIterator) {
                        val workoutCopy = getWorkoutInfoIrsCopy(nonNullWorkout, phaseIterator, weekIterator, dayIndex)
                        week.dailyWorkouts.getSafe(dayIndex)?.add(workoutCopy)
                    }
                }
            }
        }
        updateData.postValue(true)
    }

    /**
     * returns the workout at the given position, or null if there is none
     */
    fun getWorkoutFrom(phaseIndex: Int, weekIndex: Int, dayIndex: Int, workoutIndex: Int): WorkoutInfoIrs? {
        // Returns null when any of the four indices has no element.
        return trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks?.getSafe(weekIndex)
            ?.dailyWorkouts?.getSafe(dayIndex)?.getSafe(workoutIndex)
    }

    /**
     * return a workout info copy with id -1, placed after the last workout of the target day,
     * with a deep copy of the workout whose id is also -1
     */
    private fun getWorkoutInfoIrsCopy(workoutInfoIrs : WorkoutInfoIrs, phaseIndex: Int, week: Int, dayIndex: Int) : WorkoutInfoIrs {
        // Arguments are positional. They set id -1, order as one past the target day's highest
        // order (0 for an empty day), the new absolute day, the same stress, zones, duration and
        // distance, then two nulls. Properties after these nine keep the source's values. Example:
        // a target day with orders 0 and 2 gives order 3.
        val workoutInfoCopy = workoutInfoIrs.info.copy(
            -1,
            trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks?.getSafe(week)
                ?.dailyWorkouts?.getSafe(dayIndex)?.maxOfOrNull { it.info.order }?.plus(1) ?: 0,
            getDayFrom(dayIndex, week, phaseIndex),
            workoutInfoIrs.info.stress,
            workoutInfoIrs.info.intensityZones,
            workoutInfoIrs.info.duration,
            workoutInfoIrs.info.distance,
            null,
            null
        )
        // The workout is deep-copied with -1, so the copy shares no nested objects with the
        // source.
        val workoutCopy = workoutInfoIrs.workout.deepCopy(-1)
        return WorkoutInfoIrs(workoutInfoCopy, workoutCopy)
    }


    /**
     * Local lookup delegated to the repository.
     */
    suspend fun getCurrentOrLastTrainingPlanIfPresent(): UserTrainingPlanInfoWithTrainingPlan? = repository.getCurrentOrLastTrainingPlanIfPresent()

    /**
     * requests a generated phase from the server
     */
    suspend fun generatePhase(phaseRequest: NewPhaseGenerateRequest) = FuelUtil.generatePhase(phaseRequest)

    /**
     * One bar per week across all phases, each bar the week's summed stress. The highlighted range
     * is the expanded week when it lies in the selected tab, and the whole selected phase
     * otherwise. Bars before the range are drawn at 0.4 alpha, and so are those after it. Example:
     * phases of 2 and 3 weeks with tab 1 selected and no expanded week give bars 0–1 faded and
     * bars 2–4 full.
     */
    val toolbarChartItem: Pair<BarData, FloatArray?> get() {
        val currentlySelectedTabIndex = selectedPhaseLiveData.value?:-1
        val selectedExpandedPhaseWeekNumber = expandedWeekIndex?.second
        val selectedExpandedPhaseIndex = expandedWeekIndex?.first

        // first highlighted week and number of highlighted weeks
        var phaseContentLength: Int? = null
        var selectedPhaseLength = 1
        var precedingLength = 0
        // precedingLength adds up the week counts of phases before the selected tab. The selected
        // phase then uses that sum as the first highlighted bar index.
        val phasesList = trainingPlans.mapIndexed {index, phase ->
            if (index.compareTo(currentlySelectedTabIndex)==-1) {
                precedingLength += phase.trainingPlanWeeks.size
            }
            if (index.compareTo(currentlySelectedTabIndex)==0) {
                if (selectedExpandedPhaseWeekNumber!=null && selectedExpandedPhaseIndex!=null
                    && selectedExpandedPhaseIndex == currentlySelectedTabIndex) {
                    phaseContentLength = selectedExpandedPhaseWeekNumber + precedingLength
                } else {
                    phaseContentLength = precedingLength
                    selectedPhaseLength = phase.trainingPlanWeeks.size
                }
            }
            phase.trainingPlanWeeks
        }.flatten()

        val chartEntries = ArrayList<BarEntry>()
        phasesList.mapIndexed { index, week ->
            chartEntries += BarEntry(index.toFloat(),
                    (week.dailyWorkouts.flatten().sumOf{it.info.stress?.toDouble() ?: 0.0}.toFloat()))
        }
        val stressColorRes = ActivityMetric.STRESS.colorRes!!
        // When no phase matches the selected tab, for example an index of -1, every bar gets the
        // full stress color.
        val colors = if (phaseContentLength==null) arrayListOf(ColorUtil.getColor(stressColorRes))
        else {
            val fadedColor = ColorUtil.getColorWithAlphaFromRes(stressColorRes, 0.4)
            (0..<phaseContentLength!!).map{ fadedColor } +
                    (0..<selectedPhaseLength).map{
                        ColorUtil.getColor(stressColorRes)
                    } + (0..(phasesList.size-phaseContentLength!!)).map{ fadedColor }
        }
        val runTypeDataSet = chartEntries.toTrainingPlanDataSetWithColorInts(colors)
        // Phase limits come in pairs starting at -1. For example, phases of 2 and 3 weeks give
        // [-1, 1, 1, 4].
        var limitStart = -1f
        return Pair(
            BarData(arrayListOf<IBarDataSet>(runTypeDataSet)),
            trainingPlans.map {
                val limitEnd = it.trainingPlanWeeks.size + limitStart
                listOf(limitStart, limitEnd).also { limitStart = limitEnd }
            }.flatten().toFloatArray()
        )
    }

    /**
     * Builds the weekly chart for the selected metric and returns it with per-week stress,
     * distance and duration totals. greyOutUntil tints that many leading weeks with the tertiary
     * background color. forcedSelectedPhase overrides the selected tab for the current phase.
     */
    fun getChartItem(showDescription: Boolean = true,
                     greyOutUntil: Int? = null,
                     forcedSelectedPhase: Int? = null,
                     doOnMetricClicked: () -> Unit): Pair<DefaultAdapterItem, List<StressDistanceDuration>> {
        val metric = selectedChartMetric
        val bottomLabelMap: HashMap<Int, String> = hashMapOf()
        val numberFormat = NumberFormat.getInstance()
        numberFormat.maximumFractionDigits = 0

        val trainingPlanWeeks = mutableListOf<PlanBuilderTrainingPlanWeek>().apply {
            trainingPlans.forEach {
                addAll(it.trainingPlanWeeks)
            }
        }.toList()

        val unit = MeasurementUnit.globalVarUnit
        val weekTotals = ArrayList<StressDistanceDuration>()
        val barValues = ArrayList<Float>()

        // Intensity zones need stacked bars and are built separately. The other metrics each give
        // a single value per week.
        val data = if (metric == ActivityMetric.INTENSITY_ZONES) {
            val (zonesBarData, zonesWeekTotals, zonesBarValues) =
                getIntensityZonesBarDataForChartWithStressDurationList(
                    trainingPlanWeeks,
                    greyOutUntil
                )
            barValues.addAll(zonesBarValues)
            weekTotals.addAll(zonesWeekTotals)
            zonesBarData
        } else {
            val trainingPlanWeekCharts = trainingPlanWeeks.mapIndexed { index, week ->
                val weekInfos = week.dailyWorkouts.flatten()
                val stress = weekInfos.sumOf{it.info.stress?.toDouble() ?: 0.0}.toFloat()
                val distance = weekInfos.sumOf{it.info.distance ?: 0.toDouble()}.toFloat()
                val duration = weekInfos.sumOf{it.info.duration ?: 0}.toFloat()
                // Any metric other than distance or duration is charted as stress.
                val representedValue =  when (metric) {
                    ActivityMetric.DISTANCE -> distance
                    ActivityMetric.DURATION -> duration
                    else -> stress
                }
                barValues.add(representedValue)
                val barEntry = BarEntry(index.toFloat(), representedValue,
                    EstActual(
                    metric, representedValue.toDouble(), 0.0))
                weekTotals += StressDistanceDuration(stress = stress, distance = distance,
                    duration = duration,)
                bottomLabelMap[index] =  RunningStressChartItem.getCorrectFormatForChartCol(
                    metric, distance, unit, duration, numberFormat, stress
                )
                barEntry
            }
            // Resource ids rather than color ints are passed here. For example, greyOutUntil 2
            // gives two tertiary background colors followed by the metric color.
            val colors = greyOutUntil?.let { phase ->
                (0 ..< phase).map{ R.color.colorBackgroundTertiary } +
                        (0..(trainingPlanWeeks.size - phase)).map{
                            metric.colorRes!! }
            } ?: arrayListOf(metric.colorRes!!)
            val runTypeDataSet = trainingPlanWeekCharts.toTrainingPlanDataSet(colors)
            BarData(arrayListOf<IBarDataSet>(runTypeDataSet))
        }
        numberFormat.minimumIntegerDigits = 2

        // Keeps the last chart data built for later reads of barData.
        barData = data
        var limitStart = -1f
        // Same phase boundary pairs as in toolbarChartItem, starting at -1.
        val limitString = trainingPlans.map {
            val limitEnd = it.trainingPlanWeeks.size + limitStart
            listOf(limitStart, limitEnd).also { limitStart = limitEnd }
        }.flatten().toFloatArray()
        return Pair(RunningStressChartItem(RunningStressChartItem.getTitleWithUnit(
            App.instance,
            metric, unit),
            data,
            RunningStressChartFormatter(bottomLabelMap),
            null,
            if (showDescription) metric.aboutMessageStringRes?.let {App.instance.getString(it)}?: "" else "",
            ActivityMetric.trainingPlanChartMetrics,
            metric,
            limitString,
            currentPhase = forcedSelectedPhase.takeIf { it!=null }?: selectedPhaseLiveData.value ?: 0,
            showOnlyEstimatedMarker = true,
            datasetLabels = if (metric == ActivityMetric.INTENSITY_ZONES) Intensity.getLabelsWithColors() else null,
            comparingArray = barValues,
            onMetricClicked = {
                (it as? ActivityMetric)?.let {
                    // Only ActivityMetric values switch the metric. doOnMetricClicked then lets
                    // the caller rebuild the chart with it.
                    selectedChartMetric = it
                    doOnMetricClicked.invoke()
                }
            }
        ), weekTotals)
    }

    /**
     * Sums the five zone seconds of every workout in each week, counting missing zones as 0. The
     * stack is reversed, and the zone colors are reversed to match. Stack heights are in hours, so
     * 5400 seconds gives 1.5. The markers and the returned bar values keep whole seconds.
     */
    private fun getIntensityZonesBarDataForChartWithStressDurationList(
        trainingPlanWeeks: List<PlanBuilderTrainingPlanWeek>,
        greyOutUntil: Int? = null
    ): Triple<BarData, List<StressDistanceDuration>, List<Float>> {
        val weekBarsWithTotals = trainingPlanWeeks.mapIndexed { index, week ->
            val weekInfos = week.dailyWorkouts
            val intensities = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f)

            var stress = 0.0f
            var distance = 0.0f
            var duration = 0.0f

            weekInfos.flatten().forEach { trainingPlanWorkoutInfoIrs ->
                stress += trainingPlanWorkoutInfoIrs.info.stress?.toFloat() ?: 0.0f
                distance += trainingPlanWorkoutInfoIrs.info.distance?.toFloat() ?: 0.0f
                duration += trainingPlanWorkoutInfoIrs.info.duration?.toFloat() ?: 0.0f

                intensities.forEachIndexed { i, it ->
                    intensities[i] = it + (trainingPlanWorkoutInfoIrs.info.intensityZones?.getSafe(i)?.toFloat() ?: 0.0f)
                }
            }
            val reversedZoneSeconds = intensities.reversedArray().toList()
            val reversedZoneHours = reversedZoneSeconds.map { it / 3600 }.toFloatArray()
            // markers follow the zone order of Intensity
            val intensityMarkers = reversedZoneSeconds.reversed().mapIndexed { index, intensity ->
                Intensity.values().getSafe(index)?.let {
                    IntensityMarker(it, intensity.toInt())
                }
            }.filterNotNull()
            BarEntry(
                index.toFloat(),
                reversedZoneHours,
                intensityMarkers
            ) to Triple(reversedZoneSeconds, StressDistanceDuration(stress, distance, duration), ArrayList<Float>().apply {addAll(reversedZoneSeconds)})
        }
        val chartEntries = ArrayList<BarEntry>()
        val weekTotals = ArrayList<StressDistanceDuration>()
        val barValues = ArrayList<Float>()
        weekBarsWithTotals.forEach {
            chartEntries += it.first
            weekTotals += it.second.second
            barValues += it.second.third
        }
        val reversedZoneColors = Intensity.getIntensityColors().asReversed()
        val shortDataSet =  chartEntries.toTrainingPlanDataSet(reversedZoneColors)
        return Triple(BarData(arrayListOf<IBarDataSet>(shortDataSet)), weekTotals, barValues)
    }

    /**
     * The workout is removed first, then a copy is added to the target day. The copy has id -1,
     * the target's next free order and a recomputed day. If source and target are the same day,
     * the order is computed without the removed workout.
     */
    fun moveWorkoutFromTo(initialPhase: Int, initialWeek: Int, initialDay:
    DayOfWeek, initialWorkoutIndex: Int, selectedPhase: Int, selectedWeek: Int,
                                   selectedDay: DayOfWeek) {
        val workoutChosen = getWorkoutFrom(phaseIndex = initialPhase,
            weekIndex = initialWeek, dayIndex = initialDay.ordinal,
            workoutIndex = initialWorkoutIndex)
        workoutChosen?.let {
            // remove it
            trainingPlans.getSafe(initialPhase)?.trainingPlanWeeks?.getSafe(initialWeek)
                ?.dailyWorkouts?.getSafe(initialDay.ordinal)?.removeAtSafe(initialWorkoutIndex)
            //move it
            addWorkoutToTrainingPlan(getWorkoutInfoIrsCopy(it, selectedPhase,
                selectedWeek, selectedDay.ordinal), selectedPhase,
                selectedWeek, selectedDay.ordinal)
        }
        updateData.postValue(true)
    }

    fun copyWeekTo(initialPhase: Int, initialWeek: Int, selectedPhase: Int,
                   selectedWeek: Int, copyToPositionOption: CopyToPositionOption) {
        // Direct indexing on the phase throws for an invalid initialPhase. An invalid initialWeek
        // instead yields seven empty days.
        val phaseWeek = trainingPlans[initialPhase].trainingPlanWeeks.toList().getSafe(initialWeek)
        val positionWithOffset = if (copyToPositionOption != CopyToPositionOption.BEFORE) {
                selectedWeek + 1 }
            else selectedWeek
        // Both days are computed before the insert, so both use the old layout. Example: copying
        // phase 0, week 0 AFTER week 2 of the same phase gives position 3 and an offset of 21
        // days.
        val dayOffset = getDayFrom(0, positionWithOffset, selectedPhase) -
                getDayFrom(0, initialWeek, initialPhase)

        val newWeekAdded = phaseWeek?.dailyWorkouts?.map {
            it.map {
                it.copy(info = it.info.copy(id= -1, day = it.info.day + dayOffset, trainingPlanId = ""),
                    workout = it.workout.copy(id = -1).deepCopy()) }.toMutableList()} ?: List(WEEK_LENGTH){
            ArrayList<WorkoutInfoIrs>() }
        val supplementalInfos =  phaseWeek?.supplementalInfos?.map {
            it.map { it.createNewCopy(dayOffset) }.toMutableList() } ?:
                    List(WEEK_LENGTH){ArrayList<SupplementalInfo>()}

        val newTrainingPlanWeek = PlanBuilderTrainingPlanWeek(newWeekAdded, supplementalInfos)
        val modifyingList = trainingPlans[selectedPhase].trainingPlanWeeks.toMutableList()
            // add throws when the position is greater than the phase's week count.
            modifyingList.add(positionWithOffset, newTrainingPlanWeek)
            this.trainingPlans[selectedPhase].trainingPlanWeeks = modifyingList

            trainingPlans.apply {
                for (i in selectedPhase..<this.size) {
                    this.getSafe(i)?.apply {
                        // The target phase keeps its startDay and grows by seven days. Every later
                        // phase moves forward by seven days.
                        this.phase.startDay += if (selectedPhase==i) 0 else WEEK_LENGTH
                        this.phase.endDay += WEEK_LENGTH
                        this.trainingPlanWeeks.forEachIndexed { week, planBuilderTrainingPlanWeek ->
                            if (!(selectedPhase==i && week<=positionWithOffset))
                                planBuilderTrainingPlanWeek.shiftDaysOfContents(WEEK_LENGTH)
                        }
                    }
                }
            this@PlanBuilderViewModel.trainingPlans = trainingPlans
        }

        updateData.postValue(true)
    }

    fun copyPhaseTo(initialPhase: Int, selectedPhase: Int,
                    copyToPositionOption: CopyToPositionOption, phaseType : String) {
        val toBeCopiedPhase = this.trainingPlans[initialPhase]
        val toBeCopiedWeeks = toBeCopiedPhase.trainingPlanWeeks.toMutableList()

        val positionWithOffset = if (copyToPositionOption != CopyToPositionOption.BEFORE) {
            selectedPhase + 1 }
        else selectedPhase

        // Uses the week counts of the phases before the insert position in the old list. The copy
        // keeps the source phase's span, so a source on days 0–13 inserted where 35 days come
        // first gets days 35–48.
        val newStartDay = getDayFrom(0, 0, positionWithOffset)
        val newEndDay = toBeCopiedPhase.phase.endDay + newStartDay - toBeCopiedPhase.phase.startDay
        toBeCopiedWeeks.mapIndexed { week, planBuilderTrainingPlanWeek ->
            val dailyWorkouts = planBuilderTrainingPlanWeek.dailyWorkouts.mapIndexed { index, list ->
                list.map {
                    // Each workout is re-dated from its position, not its old day: the new start
                    // plus the weekday index plus seven times the week index. Ids become -1 and
                    // trainingPlanId becomes empty.
                    it.copy(
                        info = it.info.copy(
                            id = -1,
                            day = newStartDay + index + (WEEK_LENGTH*week),
                            trainingPlanId = ""
                        ),
                        workout = it.workout.copy(id = -1).deepCopy()
                    )
                }.toMutableList()
            }
            val supplementalInfos = planBuilderTrainingPlanWeek.supplementalInfos.mapIndexed { index, list ->
                list.map {
                    it.createNewCopy(null, newStartDay + index + (WEEK_LENGTH*week))
                }.toMutableList()
            }
            PlanBuilderTrainingPlanWeek(dailyWorkouts, supplementalInfos)
        }.also { newPlanWeeks ->

            val newTrainingPlanWeek = PlanBuilderTrainingPlanPhase(newPlanWeeks, PlanPhase(
                phaseType.capitalizeWords(), summary = "", startDay = newStartDay,
                endDay = newEndDay, weekStructure = MutableList(WEEK_LENGTH){_ -> DayStructure(ArrayList())},
                sortOrder = positionWithOffset, type = phaseType))

            trainingPlans.toMutableList().also {
                it.add(positionWithOffset, newTrainingPlanWeek)

                // The shift uses the source phase's inclusive day span. Every phase after the
                // inserted one moves forward by that many days, together with its contents.
                val phaseLength = toBeCopiedPhase.phase.endDay-toBeCopiedPhase.phase.startDay + 1
                for (i in positionWithOffset+1..<it.size) {
                    it.getSafe(i)?.apply {
                        this.phase.startDay += phaseLength
                        this.phase.endDay += phaseLength
                        this.trainingPlanWeeks.forEach {
                            it.shiftDaysOfContents(phaseLength)
                        }
                    }
                }
                this.trainingPlans = it
                updateData.postValue(true)
            }
        }
    }

    companion object {
        /**
         * Days per week in all absolute-day arithmetic, in week copies and in week shifts.
         */
        const val WEEK_LENGTH = 7
    }

    suspend fun loadPhaseTypes() {
        // Only the value part of the result is read, and a null value becomes an empty list.
        phaseTypes = FuelUtil.getSupportedPhaseTypes().first ?: emptyList()
    }

    fun canAddMoreWeeks(weeksToAdd: Int): Boolean {
        // Counts the weeks of every phase. For example, with 20 weeks planned and 4 to add, the
        // result is true only if TrainingPlan.MAX_WEEKS is at least 24.
        return trainingPlans.map { it.trainingPlanWeeks.size }.sumBy { it } + weeksToAdd <= TrainingPlan.MAX_WEEKS
    }
}
