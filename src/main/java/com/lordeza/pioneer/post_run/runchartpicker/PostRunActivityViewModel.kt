/*
 * Backs the post-run activity screen: it caches one activity's detail, run summary and planned
 * workout, and derives chart data, split data and analysis blocks from them. Chart data is built
 * in getGraphDataSaveActivityIfNeeded, and generateSplitsData and
 * calculateManualAndSummaryAnalysisBlocks depend on it in that order, because each reads a
 * lateinit field the previous step fills. Edits to the run summary go to the local repository on
 * the IO dispatcher. Notes and the excluded flag are also sent to the server through
 * FuelUtil.updateRun, and the local value is reverted or handed back on failure. The remaining
 * suspend helpers query the repository to build stress and trend insights for the same run.
 */
package com.lordeza.pioneer.post_run.runchartpicker

import android.app.Application
import android.content.Context
import android.text.SpannableString
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.github.mikephil.charting.data.Entry
import com.google.android.gms.maps.model.LatLng
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.formatters.StressMetric
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.reusable.PieChartDescriptionInsight
import com.lordeza.pioneer.insights.trends.ActivityTrendInsight
import com.lordeza.pioneer.items.TwoLineDescriptionItem
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.TrainingZone
import com.lordeza.pioneer.model.UserWatchDb
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.model.activity.getAnalysisBlocks
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.post_run.ActivityAnalysysUtil
import com.lordeza.pioneer.post_run.ActivitySegmentData
import com.lordeza.pioneer.post_run.ActivitySegmentDataGenerator
import com.lordeza.pioneer.post_run.AnalysisBlock
import com.lordeza.pioneer.post_run.AnalysisSegment
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.DrawUtil.changeTextFontFamily
import com.lordeza.pioneer.util.DrawUtil.changeTextSize
import com.lordeza.pioneer.util.DrawUtil.colorText
import com.lordeza.pioneer.util.FileStorageUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.MeasurementUnit
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import kotlin.math.max
import kotlin.math.roundToInt

class PostRunActivityViewModel(application: Application) : AndroidViewModel(application) {

    var activityDetail: ActivityDetail? = null
    var summaryAnalysisBlocks: List<AnalysisBlock>? = null
    /**
     * Reassigned once per workout block inside calculateManualAndSummaryAnalysisBlocks, so after
     * that call it holds only the last block's segments; reading it before any block has been
     * processed throws.
     */
    lateinit var summaryAnalysisSegments: List<AnalysisSegment>
    var manualAnalysisBlocks: List<AnalysisBlock>? = null

    var runSummary: RunSummary? = null
    var workout: UserWorkoutInfoWithWorkout? = null
    var workoutId: Long? = null
    var fullRunSegment: ActivitySegment? = null

    /**
     * Filled only by getGraphDataSaveActivityIfNeeded; reading it earlier throws, which is why
     * dataPointsAreInitialized and hasDuoMetricData check it first.
     */
    lateinit var dataPoints: Map<ActivityMetric, LordezaLineDataSet>
    lateinit var rangedGraphData: Map<ActivityMetric, LordezaLineDataSet>

    /**
     * Assigned at most once by generateSplitsData; splitsDataIfPossible gives a null-returning
     * view for callers that may run before that.
     */
    lateinit var splitsData: ActivitySegmentData

    internal val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    var averageMetricItems: MutableLiveData<List<TwoLineDescriptionItem>> = MutableLiveData()
    var mapLatLongs: MutableLiveData<List<LatLng?>> = MutableLiveData()
    /**
     * Must be assigned by the caller before generateSplitsData runs, since the generator reads it
     * directly.
     */
    lateinit var trainingZones: List<TrainingZone>

    val firstDataLoadedDone = MutableLiveData(false)
    val splitsDataManualAndSummaryAnalysisFilled = MutableLiveData(false)

    var showCriticalPower = false

    var metricSelectionsToShow: EnumMap<ActivityMetric, Boolean> = EnumMap(ActivityMetric::class.java)

    /**
     * Two entries: the brand orange at 10% alpha, followed by the full orange; getRangedMapColors
     * returns this pair only when more than one colour is requested.
     */
    val rangedMapColors = ArrayList<Int>()
    init{
        rangedMapColors.add(ColorUtil.getColorWithAlphaFromRes(R.color.colorLordezaOrange, .10))
        rangedMapColors.add(ColorUtil.getColor(R.color.colorLordezaOrange))
    }

    /**
     * Returns an empty map while activityDetail is null, and the cached dataPoints on later calls.
     * Otherwise it prefers chart entries already stored for the activity and treats a read
     * exception the same as no stored entries. If nothing usable is stored, it generates data at
     * full resolution (downsample = false) and returns it without waiting for the background save.
     */
    suspend fun getGraphDataSaveActivityIfNeeded(nonNullContext: Context): Map<ActivityMetric, LordezaLineDataSet> {
        val activityDetail = activityDetail
        if (activityDetail == null) {
            return emptyMap()
        }
        return if (dataPointsAreInitialized()) {
            dataPoints
        } else {
            val chartEntries = try {
                FileStorageUtil.getActivityChartEntries(activityDetail.id)
            } catch (e: Exception) {
                emptyMap<ActivityMetric, List<Entry>>()
            }
            val newDataPoints = if (!chartEntries.isNullOrEmpty()) {
                ActivityAnalysysUtil.getLordezaLineDataSetsFromEntries(nonNullContext, chartEntries)
            } else {
                val generatedDataPoints = ActivityAnalysysUtil.generateGraphData(
                    activityDetail,
                    downsample = false,
                    context = nonNullContext,
                    recordingMode = runSummary?.recordingMode
                )
                // Only freshly generated graph data needs to be stored
                viewModelScope.launch(Dispatchers.IO) {
                    // Runs in viewModelScope, so the save is cancelled if the view model is
                    // cleared before it finishes.
                    saveActivityGraphData(activityDetail, generatedDataPoints)
                }
                generatedDataPoints
            }
            // Cached so later calls and generateSplitsData reuse the same sets instead of reading
            // or regenerating them.
            dataPoints = newDataPoints
            dataPoints
        }
    }

    fun dataPointsAreInitialized(): Boolean {
        return this::dataPoints.isInitialized
    }

    suspend fun loadWorkoutInfo(){
        workout = getUserWorkoutInfo(workoutId)
    }

    /**
     * Runs once and only when activityDetail is set. dataPoints and trainingZones must already be
     * initialized or this throws. If loadWorkoutInfo has not completed, the generator receives a
     * null workout.
     */
    fun generateSplitsData() {
        if (!this::splitsData.isInitialized && activityDetail != null) {
            val unit = MeasurementUnit.getGlobalVarUnit()
            splitsData =
                ActivitySegmentDataGenerator(activityDetail!!, workout?.workout, trainingZones, unit).generateData(dataPoints)
        }
    }

    fun fillInRunSummary(
        id: Long
    ) {
        // Returns before the query finishes, so runSummary stays at its previous value until the
        // IO coroutine assigns it.
        viewModelScope.launch(Dispatchers.IO) {
            runSummary = repository.getSummary(id)
        }
    }

    /**
     * With a cached detail, onComplete runs at once on the caller's thread with no error.
     * Otherwise the work is handed to fetchActivityDetailRoutine on the IO dispatcher.
     */
    fun fetchActivityDetail(runId: Long, movingTime: Double? = null, onComplete: (ActivityDetail?, FuelError?) -> Unit) {
        this.activityDetail?.let {
            onComplete(it, null)
        } ?: viewModelScope.launch(Dispatchers.IO) {
            fetchActivityDetailRoutine(runId, movingTime, onComplete)
        }
    }

    /**
     * Does nothing unless the loaded workout has a workout plan, and returns early once both block
     * lists are non-empty. splitsData must be initialized before the call.
     */
    fun calculateManualAndSummaryAnalysisBlocks() {
        val workout = workout

        if (workout?.workout != null) {
            if (!this.manualAnalysisBlocks.isNullOrEmpty() && !this.summaryAnalysisBlocks.isNullOrEmpty()) {
                return
            }

            val splitsData = this.splitsData
            this.manualAnalysisBlocks = splitsData.manualSegments.getAnalysisBlocks(workout.workout!!)

            val blocks = mutableListOf<AnalysisBlock>()
            // Copied so removeAt can consume manual segments in order without changing splitsData;
            // whatever is left afterwards had no matching planned segment.
            val clonedManualSegments = splitsData.manualSegments.toMutableList()
            workout.workout?.blocks?.forEach { block ->
                val groupedSegments = mutableListOf<List<ActivitySegment>>()
                // Segments at the same position in a block are collected across repeats. Example:
                // repeatCount 3, planned segments [work, rest], manual m1..m6 gives groups
                // [[m1,m3,m5],[m2,m4,m6]]. If manual segments run out, later positions are simply
                // not created.
                repeat(block.repeatCount) { blockRepeatIndex ->
                    block.segments?.forEachIndexed { index, segment ->
                        if (clonedManualSegments.isNotEmpty()) {
                            val extractedSegment = clonedManualSegments.removeAt(0)
                            if (groupedSegments.size > index) {
                                // The plus operator builds a new list, which replaces the group at
                                // that position instead of mutating it.
                                groupedSegments[index] = groupedSegments[index] + extractedSegment
                            } else {
                                val newList = mutableListOf<ActivitySegment>()
                                newList.add(extractedSegment)
                                groupedSegments.add(newList)
                            }
                        }
                    }
                }
                // Each group is paired with the planned segment at the same index, and its stats
                // are merged across the repeats.
                summaryAnalysisSegments = groupedSegments.mapIndexed { index, relatedSegments ->
                    AnalysisSegment(
                        relatedSegments,
                        block.segments?.get(index),
                        ActivityAnalysysUtil.mergeStatsFromSegments(relatedSegments)
                    )
                }
                blocks.add(AnalysisBlock(summaryAnalysisSegments))
            }

            // Each manual segment beyond the workout plan becomes its own one-segment block, with
            // no planned segment and with that segment's own stats.
            clonedManualSegments.forEach { segment ->
                val listOfBlock = arrayListOf(AnalysisSegment(mutableListOf(segment), null, segment.stats))
                blocks.add(AnalysisBlock(listOfBlock))
            }

            this.summaryAnalysisBlocks = blocks
        }
    }

    fun getRangedMapColors(colorsNeeded: Int): List<Int> =
            if (colorsNeeded > 1) rangedMapColors else arrayListOf(ColorUtil.getColor(R.color.colorLordezaOrange))

    /**
     * Optimistic: the new notes are stored locally and onSummaryUpdated fires before the server
     * answers. On failure the previous description is written back and onSummarySavedError is
     * called; a success needs no further work. Nothing runs, callbacks included, while runSummary
     * is null.
     */
    fun saveSummaryWithNotes(resultOfSavingNotes: String?, onSummaryUpdated: () -> Unit, onSummarySavedError: (FuelError?) -> Unit) {
        val currentRunSummary = runSummary
        if (currentRunSummary == null) {
            return
        }
        val currentDescription = currentRunSummary.description ?: ""

        updateRunSummaryWithDescription(currentRunSummary, resultOfSavingNotes)
        onSummaryUpdated()
        val runFieldsToUpdate = arrayListOf<Pair<String, Any>>(Pair("description", resultOfSavingNotes ?: ""))
        FuelUtil.updateRun(currentRunSummary.id, runFieldsToUpdate) { _, _, result ->
            when (result) {
                is Result.Success -> {
                }
                is Result.Failure -> {
                    val error = result.error
                    updateRunSummaryWithDescription(currentRunSummary, currentDescription)
                    onSummarySavedError(error)
                    DebugLogger.LOGD("run update failure, error: $error")
                }
            }
        }
    }

    /**
     * A null description is stored as an empty string; the summary is also set as the current
     * runSummary and persisted on IO.
     */
    private fun updateRunSummaryWithDescription(runSummary: RunSummary, notesDescription: String?) {
        runSummary.description = notesDescription ?: ""
        this.runSummary = runSummary
        viewModelScope.launch(Dispatchers.IO) {
            repository.insert(runSummary)
        }
    }
    /**
     * Changes only the local copy and database row; no server update is made here.
     */
    fun updateRunSummaryFavorite(it: RunSummary, favorited: Boolean){
        it.favorite = favorited
        this.runSummary = it
        viewModelScope.launch(Dispatchers.IO) {
            repository.insert(it)
        }
    }

    /**
     * A null id returns null without touching the repository.
     */
    suspend fun getUserWorkoutInfo(id: Long?) : UserWorkoutInfoWithWorkout? {
        return id?.let { repository.getUserWorkoutInfoWithWorkout(it) }
    }

    fun deleteRun(runSummary: RunSummary) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.delete(runSummary)
        }
    }

    /**
     * Local first, server second: the flag is written to the database immediately. On server
     * failure the previous value is passed on so updateExcludedRunSummary can react. Nothing
     * happens while runSummary is null.
     */
    fun updateActivityExcluded(
        isExcluded: Boolean,
        onError: (error: FuelError?, isExcluding: Boolean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // runSummary is read when the coroutine starts, not when the method is called.
            val summary = runSummary ?: return@launch
            val previousValue = summary.excluded
            summary.excluded = isExcluded
            repository.insert(summary)
            val runFieldsToUpdate = arrayListOf<Pair<String, Any>>()
            runFieldsToUpdate.addAll(listOf(Pair("excluded", isExcluded)))
            FuelUtil.updateRun(summary.id, runFieldsToUpdate) { _, _, result ->
                when (result) {
                    is Result.Success -> {
                        DebugLogger.LOGD("run update success")
                    }
                    is Result.Failure -> {
                        val error = result.error
                        DebugLogger.LOGD("run update failure, error: $error")
                        // The Fuel callback is not in a coroutine, so a new IO coroutine is
                        // launched to roll back through updateExcludedRunSummary with both the
                        // requested and previous values.
                        viewModelScope.launch(Dispatchers.IO) {
                            updateExcludedRunSummary(
                                summary,
                                isExcluded,
                                previousValue,
                                onError,
                                error
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the other update methods, this one inserts on the caller's coroutine context and
     * suspends until the insert returns.
     */
    suspend fun update(run: RunSummary) {
        runSummary = run
        repository.insert(run)
    }

    /**
     * The window starts daysToSubstruct days before the date of topRangeTimeStamp; e.g. 89 moves
     * the start 89 calendar days back. The type filter applies only when runningType is given, and
     * excluded runs are removed after the query.
     */
    suspend fun getNonExcludedActivitiesFromPrevious(topRangeTimeStamp: Long, daysToSubstruct: Int, runningType: ActivityType? = null) : List<RunSummary> {
        val endLocalDate = DateUtil.timestampToLocalDate(topRangeTimeStamp)
        val startLocalDate = endLocalDate.minusDays(daysToSubstruct.toLong())
        val startTimestamp = DateUtil.localDateToTimestamp(startLocalDate)
        val endTimestamp = DateUtil.localDateToTimestamp(endLocalDate, true)
        return (runningType?.let {
            repository.getSummariesBetween(startTimestamp, endTimestamp, it)
        } ?: repository.getSummariesBetween(startTimestamp, endTimestamp)
         ).filterNot { it.excluded }
    }

    suspend fun getNonExcludedActivitiesBetween(startTimeStamp: Long, endTimeStamp: Long) : List<RunSummary> {
        return (repository.getSummariesBetween(startTimeStamp, endTimeStamp)).filterNot { it.excluded }
    }

    /**
     * Compares today's total stress with fitness from the stress balance at the run's timestamp.
     * Returns null when there is no balance, fatigue or fitness is null, or rounded fitness is 0.
     */
    suspend fun getActivityStressData(currentRunSummary: RunSummary, context: Context) : PieChartDescriptionInsight?{
        val runDate = DateUtil.timestampToLocalDate(currentRunSummary.timestamp)
        // Sums stress over every non-excluded run on the same calendar date as this run, not only
        // this run.
        val scoreToday = getNonExcludedActivitiesBetween(DateUtil.localDateToTimestamp(runDate), DateUtil.localDateToTimestamp(runDate, true)).sumOf { it.stress }.roundToInt()

        val stressBalance = repository.getStressBalance(currentRunSummary.timestamp)
        stressBalance?.let {
            it.fatigue ?: return null
            val fitness = it.fitness?.toDouble() ?: return null
            val roundedFitness = fitness.roundToInt()

            // Example: today 60 and fitness 40 give max(90, 60) = 90.
            val largestChronicVsAcute = max(1.5 * scoreToday, 1.5 * fitness)

            if (roundedFitness == 0 || largestChronicVsAcute == 0.0) {
                return null
            }

            val defaultStressLevelText = StressMetric(scoreToday.toDouble()).getFormattedStringWithUnit(context)
            val baselineStressText = StressMetric(roundedFitness.toDouble()).getFormattedStringWithUnit(context)
            val insightText = context.getString(
                R.string.activity_insight_stress_today_vs_average,
                defaultStressLevelText,
                baselineStressText
            )
            val insightTextAppend = context.getString(
                if (scoreToday > roundedFitness) {
                    R.string.activity_insight_stress_above_chronic
                } else {
                    R.string.activity_insight_stress_below_chronic
                }
            )

            val textToDisplay: CharSequence = "$insightText $insightTextAppend"
            val defaultTextSize = App.getInstance().resources.getDimensionPixelSize(R.dimen.text_body)
            val textColor = context.getColor(R.color.colorText)

            val labelSpannable = SpannableString(textToDisplay)
            val spannedForFont = labelSpannable.changeTextFontFamily(defaultStressLevelText, DrawUtil.trimMedium)
            val spannedForFont2 = spannedForFont.changeTextFontFamily(baselineStressText, DrawUtil.trimMedium)
            val spannedForSize = spannedForFont2.changeTextSize(defaultStressLevelText, defaultTextSize)
            val spannedForSize2 = spannedForSize.changeTextSize(baselineStressText, defaultTextSize)
            val spannedForColor = spannedForSize2.colorText(defaultStressLevelText, textColor)
            // The position just past the first occurrence of today's value. It is passed along
            // with the baseline text, so the two can be told apart when both format to the same
            // string.
            val chronicTextIndex = max(textToDisplay.indexOf(defaultStressLevelText) + defaultStressLevelText.length, 0)
            val spannedForColor2 = spannedForColor.colorText(baselineStressText, textColor, chronicTextIndex)

            // Continuing the example: total = 40 + 90 = 130, and the fitness percent is 100 −
            // round(90 / 130 × 100) = 100 − 69 = 31.
            val totalStress = roundedFitness + largestChronicVsAcute
            val fitnessPercentValue = 100 - ((largestChronicVsAcute / totalStress) * 100).roundToInt()

            val progressBarColors = arrayListOf(
                    ColorUtil.getColor(R.color.colorTextTertiary),
                    ColorUtil.getColor(R.color.colorPurpleLight)
            )

            // The final argument uses floating-point division because totalStress is a Double: 60
            // / 130 × 100 ≈ 46.15.
            return PieChartDescriptionInsight(
                fitnessPercentValue,
                progressBarColors,
                spannedForColor2,
                hasCustomDescription = true,
                true,
                ((scoreToday / totalStress) * 100).toFloat()
            )
        }
        return null
    }

    fun observeRunSummary(it: Long): LiveData<RunSummary> {
        return repository.observeRunSummary(it)
    }

    /**
     * Not a suspend function, so the repository query runs on the caller's thread. Runs with null
     * apparelIDs count as not matching.
     */
    fun getActivitiesWithApparelIdCount(apparelId: Long): Int {
        return repository.getAllNonExcludedRunSummaries().count { it.apparelIDs?.contains(apparelId) == true }
    }

    /**
     * The range ends on the earlier of tomorrow and one month after the run date, and reaches 89
     * days back with the run's activity type. An old run uses run date plus one month; a run from
     * last week uses tomorrow.
     */
    suspend fun getActivityTrendInsights(
        currentRunSummary: RunSummary,
        nonNullContext: Context,
        selectedMetric: ActivityMetric = ActivityMetric.POWER,
        onFilterIconPressed: (() -> Unit)? = null,
        onViewRunClicked: ((RunSummary) -> Unit)? = null
    ) : InsightsTypeAble {
        val timestamp = currentRunSummary.timestamp
        val summaryDate = DateUtil.timestampToLocalDate(timestamp)
        val maxEndDate = LocalDate.now().plusDays(1)
        val monthPlusSelected = summaryDate.plusMonths(1)
        val endDate = DateUtil.min(maxEndDate, monthPlusSelected)
        val endTimestamp = DateUtil.localDateToTimestamp(endDate, true)

        val activities = getNonExcludedActivitiesFromPrevious(endTimestamp, 89, currentRunSummary.type)
        return ActivityTrendInsight.getActivityTrendInsight(
            activities, endDate, endTimestamp, nonNullContext, currentRunSummary,
            selectedMetric = selectedMetric,
            onFilterIconPressed = onFilterIconPressed,
            onViewRunClicked = onViewRunClicked
        )
    }

    val splitsDataIfPossible: ActivitySegmentData?
        get() = if(this::splitsData.isInitialized) splitsData else null

    suspend fun getUserEventDetail(eventId: Long?): UserEventDetail? {
        return repository.getEvent(eventId)
    }

    fun getDuoPresentMetrics(): Set<ActivityMetric> {
        return ActivityMetric.duoMetrics.filter { hasDuoMetricData(it) }.toSet()
    }

    /**
     * Before dataPoints is loaded, every metric falls back to the footpath flag. Afterwards a
     * metric counts as present when its data set's yMax is above 0. VERTICAL_RATIO additionally
     * needs footpath data or another duo metric with data.
     */
    fun hasDuoMetricData(activityMetric: ActivityMetric): Boolean {
        if (!this::dataPoints.isInitialized) return hasFootpathData()
        val dataPointsHasData = dataPoints[activityMetric]?.let { it.yMax > 0 } ?: false
        return if (activityMetric == ActivityMetric.VERTICAL_RATIO) {
            dataPointsHasData && (
                hasFootpathData() || ActivityMetric.duoMetrics
                    .filter { it != ActivityMetric.VERTICAL_RATIO }
                    .any { duoMetric ->
                        dataPoints[duoMetric]?.let { it.yMax > 0 } ?: false
                    }
            )
        } else {
            dataPointsHasData
        }
    }

    /**
     * True when either the run summary or the activity detail reports footpath data; with both
     * null, the result is false.
     */
    private fun hasFootpathData() : Boolean {
        return runSummary?.hasFootpathData() == true || activityDetail?.hasFootpathData() == true
    }

    suspend fun getUserWatches(): List<UserWatchDb> {
        return repository.getWatches()
    }

}
