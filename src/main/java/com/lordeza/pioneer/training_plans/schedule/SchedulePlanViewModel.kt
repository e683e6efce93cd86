/*
 * Backs the screen for scheduling a training plan. It stores the user's choices in
 * scheduleTrainingPlanSettings and uses them to check the local database for overlapping plans,
 * request preview schedules from the server and recommend a level. fetchLevelsData fills
 * levelsData, which differentDaySelectionSuggested and loadPeakWorkoutsTranslations read. If it
 * has not run, they return null or do nothing. The analyticsSettings map gathers event properties
 * through the flow, and fetchLevelsData overwrites the user level in it.
 */
package com.lordeza.pioneer.training_plans.schedule

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.atEndOfDay
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.messaging.Translations
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfo
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import com.lordeza.pioneer.network.model.LevelData
import com.lordeza.pioneer.network.model.MinMax
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * Extends AndroidViewModel so the Application is at hand for opening the database when the view
 * model is built.
 */
class SchedulePlanViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Must be assigned before isAnotherPlanOverlapped, fetchAdjustedPlans,
     * secondaryPlanScheduleEndDate, differentDaySelectionSuggested or fetchLevelsData runs, or
     * reading it throws.
     */
    lateinit var scheduleTrainingPlanSettings: SchedulePlanData

    /**
     * Local store used for overlap queries, the last run summary and plan lookups.
     */
    private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    val createTrainingPlanSettingsLiveData = MutableLiveData<SchedulePlanData>()

    var suggestedPlans: List<TrainingPlan>? = null
    var chooseAnotherLevelPlans: List<TrainingPlan>? = null
    var secondaryPlans: List<TrainingPlan>? = null

    /**
     * Read by secondaryPlanScheduleEndDate; when it is null, no days are subtracted from the main
     * end date.
     */
    var selectedPlan: TrainingPlan? = null

    val secondaryPlanScheduleData = MutableLiveData<SchedulePlanData>()

    /**
     * Holds the levels on success or the error on failure; both stay null until fetchLevelsData
     * assigns it.
     */
    var levelsData:  Pair<List<LevelData>?, FuelError?> = Pair(null, null)

    /**
     * Set by loadPeakWorkoutsTranslations; if the selected level is not found, it keeps its
     * previous value.
     */
    var peakWorkouts: List<String>? = null

    var firstTimePickingWhenIsYourRace = true

    /**
     * Defaults sent with analytics events; only UserCurrentLevel is reassigned in this class, by
     * fetchLevelsData.
     */
    val analyticsSettings = mutableMapOf<AnalyticsUtil.EventProperty, Any>(
        AnalyticsUtil.EventProperty.WasRecommended to false,
        AnalyticsUtil.EventProperty.FromRecommendedDays to false,
        AnalyticsUtil.EventProperty.WasOtherLevelThroughRecommendedFlow to false,
        AnalyticsUtil.EventProperty.HasBridgePlanAttached to false,
        AnalyticsUtil.EventProperty.ScheduledEntirePlanDays to false,
        AnalyticsUtil.EventProperty.UserCurrentLevel to -1 // -1 indicates there's no level data for given cp
    )

    /**
     * Packs the long run day, the continuous flag and the tags into a JSON options object, then
     * asks the server to choose or preview the plan. It returns the network plan or the Fuel error
     * as a pair.
     */
    suspend fun createTrainingPlan(
        schedulePlanData: SchedulePlanData,
        isOnlyForPreview: Boolean = false,
        forcedLongRunDay: Int? = null
    ): Pair<UserTrainingPlanNetwork?, FuelError?> {
        // The backend's day-of-week index is one ahead of the UI's, with 7 wrapping around to 0
        val longRunDay = if(schedulePlanData.planPrefs.longRunDay + 1  == 7) {
            // For example, UI day 6 becomes 7 and wraps to 0, while UI day 2 becomes 3.
            0
        } else {
            schedulePlanData.planPrefs.longRunDay + 1
        }

        // A forced day is sent as given, without the one-day shift, both inside options and as its
        // own argument.
        val effectiveLongRunDay = forcedLongRunDay ?: longRunDay

        val options = mutableMapOf<String, Any>(
            "long_run_day" to effectiveLongRunDay,
            "continuous" to schedulePlanData.planPrefs.continuous,
            "tags" to schedulePlanData.planPrefs.tags
        )

        return FuelUtil.chooseTrainingPlan(
            schedulePlanData.planID,
            DateUtil.localDateToTimestamp(schedulePlanData.startTime),
            DateUtil.localDateToTimestamp(schedulePlanData.endTime, true),
            schedulePlanData.raceType.serverValue,
            JSONObject(options.toMap()),
            isOnlyForPreview,
            effectiveLongRunDay
        )
    }

    /**
     * Searches from midnight of the start day to the end of the end day, so plans touching either
     * boundary day count as overlapping.
     */
    suspend fun isAnotherPlanOverlapped(): UserTrainingPlanInfo? =
        repository.getTrainingPlanIfPresent(
            scheduleTrainingPlanSettings.startTime.atStartOfDay(),
            scheduleTrainingPlanSettings.endTime.atEndOfDay
        )

    /**
     * Same lookup as the overlap check, narrowed to the one given day.
     */
    suspend fun checkIfPlanContains(date: LocalDate) : UserTrainingPlanInfo? =
        repository.getTrainingPlanIfPresent(
            date.atStartOfDay(),
            date.atEndOfDay
        )

    suspend fun fetchAdjustedPlans(
        tps: List<TrainingPlan>,
        startTime: LocalDate,
        endTime: LocalDate?
    ): List<Pair<UserTrainingPlanNetwork?, FuelError?>> {
        // Starts one preview request per plan at once on the IO dispatcher. Results come back in
        // the same order as tps because map and awaitAll keep order; an empty list yields an empty
        // result.
        return withContext(Dispatchers.IO) {
            tps.map { tp ->
                async {
                    createTrainingPlan(SchedulePlanData(
                        planID = tp.id,
                        startTime = startTime,
                        endTime = endTime ?: startTime.plusDays(tp.lastDayOfPlan().toLong()),
                        raceType = tp.tags?.firstOrNull()?.let { tag -> RaceChoice.getFromServerValue(tag) } ?: RaceChoice.Maintenance,
                        planPrefs = SchedulePlanPrefs(
                            longRunDay = scheduleTrainingPlanSettings.planPrefs.longRunDay,
                            daysPerWeek = scheduleTrainingPlanSettings.planPrefs.daysPerWeek,
                            continuous = scheduleTrainingPlanSettings.planPrefs.continuous,
                            tags = scheduleTrainingPlanSettings.planPrefs.tags
                        )
                    ),
                    isOnlyForPreview = true).also {
                        // Stamps the returned plan with the template id it was built from, so
                        // callers can match results to tps; error results are left as they are.
                        it.first?.plan?.id = tp.id
                    }
                }
            }.awaitAll()
        }
    }

    val secondaryPlanScheduleEndDate: LocalDate get() {
        // Counts back from the main plan's end so the secondary plan finishes the day before the
        // selected plan starts. For example, lastDayOfPlan 27 moves the end back 28 days.
        val countBackFrom = scheduleTrainingPlanSettings.endTime
        return countBackFrom.minusDays(selectedPlan.let { it?.lastDayOfPlan()?.plus(1L) ?: 0 })
    }

    fun getSuccessScheduleStringFor(createdTp: UserTrainingPlanNetwork): String {
        // The medium localized style follows the device locale for both dates.
        val weekDisplayFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        val startDate = createdTp.startDate.toLocalDate()
        // With no end date from the server, the end is derived from the start plus the plan's last
        // day offset.
        val endDate = createdTp.endDate?.toLocalDate() ?: startDate.plusDays(createdTp.plan.lastDayOfPlan().toLong())
        return App.instance.getString(
            R.string.description_scheduled_plan_start_end,
            createdTp.plan.name,
            startDate.format(weekDisplayFormatter),
            endDate.format(weekDisplayFormatter)
        )
    }

    /**
     * Returns true only when the latest stored run is strictly after today minus the given weeks;
     * with no runs it returns false.
     */
    suspend fun hasAtLeastOneRunInPastWeeks(weeks: Int): Boolean {
        return repository.getLastRunSummary()?.let { run ->
            DateUtil.timestampToLocalDate(run.timestamp)
                .isAfter(LocalDate.now().minusWeeks(weeks.toLong()))
        } ?: false
    }

    /**
     * Returns the recommended runs-per-week range when the chosen days fall outside it, for
     * example 6 days against a 3..5 range. It returns null when the days fit or levels are not
     * loaded.
     */
    suspend fun differentDaySelectionSuggested(): MinMax? {
        val selectedDays = scheduleTrainingPlanSettings.planPrefs.daysPerWeek
        val recommendedPlanRunDays = levelsData.first?.let {
            // -1/-1 signals that no level matches the user's CP
            val recommendedForUser = getLevelRecommendedForUser(it) ?: return MinMax(-1, -1)
            recommendedForUser.runsPerWeek
        }

        return if (recommendedPlanRunDays != null &&
            !(recommendedPlanRunDays.min..recommendedPlanRunDays.max)
                .contains(selectedDays)
        ) recommendedPlanRunDays else null
    }

    /**
     * Sorts levels ascending and takes the first whose half-open critical-power-per-kg range holds
     * the user's value. For example, 3.2 matches a level bounded 2.9 to 3.5. Levels missing either
     * bound are skipped.
     */
    fun getLevelRecommendedForUser(levels: List<LevelData>): LevelData? {
        val cpPerWeight = User.cpPerWeightInKg.toDouble()
        return levels.sortedBy { level ->
            level.level
        }.firstOrNull { level ->
            val criticalPowerMin = level.criticalPowerMin
            val criticalPowerMax = level.criticalPowerMax
            criticalPowerMin != null && criticalPowerMax != null && cpPerWeight >= criticalPowerMin &&
                    cpPerWeight < criticalPowerMax
        }
    }

    suspend fun fetchLevelsData() {
        val raceType = scheduleTrainingPlanSettings.raceType
        // Replaces any earlier result, including a previous error.
        levelsData = FuelUtil.getLevelsData(raceType.serverValue)
        levelsData.first?.let { levels ->
            getLevelRecommendedForUser(levels).let { chosenLevel ->
                val cpPerWeight = User.cpPerWeightInKg.toDouble()
                analyticsSettings[AnalyticsUtil.EventProperty.UserCurrentLevel] =
                    chosenLevel?.level ?: run {
                        // Fallback when no level matches: the ranges are closed and share
                        // boundaries, and indexOfFirst picks the lower one, so 2.9 gives 1 and 3.7
                        // gives 3.
                        val brackets = listOf(0.0..2.9, 2.9..3.5, 3.5..4.2, 4.2..Int.MAX_VALUE.toDouble())
                        val matchingBracketIndex = brackets.indexOfFirst { cpPerWeight in it }
                        matchingBracketIndex + 1 // 1-based bracket number, 0 when no bracket matches
                    }

            }
        }
    }

    suspend fun loadPeakWorkoutsTranslations(levelSelected: Int) {
        // Does nothing if levels are not loaded or the chosen level has no peak workouts.
        levelsData.first?.firstOrNull { it.level == levelSelected }?.peakWorkouts?.let { workoutKeys ->
            val workoutTranslations = workoutKeys.map { Translations(it.nameKey) }
            // Each translated name gets the workout description at the same position appended
            // after a space. Blank translations are dropped, and a null translation result sets
            // peakWorkouts to null.
            peakWorkouts = FuelUtil.doTranslation(
                workoutTranslations,
                Locale.getDefault().language,
                "plan_levels_board",
                "brennick"
            )?.mapIndexedNotNull { index, translatedItem ->
                (translatedItem.text.takeIf { text -> text.isNotBlank() }
                        ?: return@mapIndexedNotNull null).let { key ->
                    key + (workoutKeys.getSafe(index)?.description?.let { planWorkoutDesc ->
                        " $planWorkoutDesc"
                    } ?: "")
                }
            }
        }
    }

    /**
     * Thin suspend wrapper over the repository lookup; it returns null when the repository finds
     * no plan.
     */
    suspend fun getOnlyPlan(planID: Long): TrainingPlan? {
        return repository.getOnlyPlan(planID)
    }
}
