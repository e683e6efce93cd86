/*
 * Backs a run-report editing screen. A run summary is loaded from the local repository once, and
 * the ViewModel keeps three things: an editable copy in runSummaryStateFlow, an untouched snapshot
 * in initialRunSummary, and the group and activity filters derived from the run's type. Group
 * selections pass through getFilteredRunTypesFromGroup, which can also rewrite the edited
 * summary's type. updateRun sends the edited summary to the server and stores the returned one
 * locally. logModifiedAnalytics compares the snapshot with the edited values.
 * fillRunSummaryIfNeeded must run first, because the other methods read the state it sets.
 */
package com.lordeza.pioneer.run_report

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.extensions.capitalizeFirstChar
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.Apparel
import com.lordeza.pioneer.model.PerceivedEffort
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.toTrainingPlanWorkoutType
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.toAnalyticsMapEntries
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow

class RunReportViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())
    /**
     * Only gates reloading in fillRunSummaryIfNeeded; all edits go to runSummaryStateFlow instead.
     */
    var runSummary: RunSummary? = null
    var runSummaryStateFlow = MutableStateFlow<RunSummary?>(null)
    var tagsStateFlow = MutableStateFlow<Set<String>>(setOf())
    /**
     * Holds a TrainingPlanWorkoutType, ActivityType.RACE, the string "Test" or null, as set in
     * fillRunSummaryIfNeeded.
     */
    var activityTypeFilter : Any? = null
    var groupFilterRunType: Set<ActivityType>? = null
    var predictedTypeMatchedUserExpectancy: Boolean? = null
    var shouldGenerateRunTitle: Boolean = false
    var forceScrollToBottom = MutableStateFlow<UUID?>(null)
    var initialRunSummary: RunSummary? = null
    var showPredictedTypeQuestion: Boolean = false

    suspend fun fillRunSummaryIfNeeded(summaryId: Long?) {
        // Loads at most once. If the repository returns null, runSummary stays null, so a later
        // call tries again.
        if (runSummary == null) {
            if (summaryId != null) {
                val summary = repository.getSummary(summaryId)
                runSummary = summary
                runSummaryStateFlow.value = summary
                // The snapshot's tags are never null, while the edited copy in the flow keeps the
                // stored value.
                initialRunSummary = summary?.let {
                    it.copy(
                        tags = if (it.tags.isNullOrEmpty()) mutableListOf() else it.tags
                    )
                }
                val type = summary?.type
                // Branch order matters: the EASY and LONG groups win before Test and RACE. For
                // example, TIME_TRIAL gives "Test", RACE gives RACE, and any other non-null type
                // outside both groups gives WORKOUT.
                val selectedType = when {
                    TrainingPlanWorkoutType.EASY.activityTypes?.contains(type) == true -> TrainingPlanWorkoutType.EASY
                    TrainingPlanWorkoutType.LONG.activityTypes?.contains(type) == true -> TrainingPlanWorkoutType.LONG
                    listOf(ActivityType.TIME_TRIAL, ActivityType.CRITICALTEST).contains(type) -> "Test"
                    type == ActivityType.RACE -> type
                    type != null -> TrainingPlanWorkoutType.WORKOUT
                    else -> null
                }
                // With false, loading only computes the filter and never rewrites the summary's
                // type.
                groupFilterRunType = getFilteredRunTypesFromGroup(selectedType, setActivityTypeIfNeeded = false)
                // Unlike selectedType, every type other than test and race types is mapped through
                // toTrainingPlanWorkoutType.
                activityTypeFilter = when {
                    type == null -> null
                    type == ActivityType.TIME_TRIAL || type == ActivityType.CRITICALTEST -> "Test"
                    type == ActivityType.RACE -> type
                    else -> type.toTrainingPlanWorkoutType()
                }
            }
        }
    }

    suspend fun updateRun(): Pair<RunSummary?, FuelError?> {
        // With nothing loaded, this returns (null, null) and makes no network call.
        val runSummary = runSummaryStateFlow.value ?: return null to null
        val pair = FuelUtil.updateRunReportAwait(runSummary)
        // Only a returned summary is saved locally, with itemType forced to Run. The caller still
        // gets the server pair without that change.
        pair.first?.copy(
            itemType = CalendarItem.Type.Run
        )?.let {
            repository.update(it)
        }
        return pair
    }

    suspend fun getApparel(): Pair<List<Apparel>?, FuelError?> {
        return FuelUtil.getApparel()
    }

    fun getRunTitle(nonNullContext: Context): String? {
        val summary = runSummaryStateFlow.value
        val rpeText = summary?.rpe?.getDisplayText(nonNullContext)
        var activityText = summary?.type?.getDisplayText(nonNullContext)
        val feelText = summary?.feel?.textIcon

        // A run with no type, or no summary at all, has no title.
        if (activityText == null) return null

        if (rpeText != null && summary != null) {
            val rpe = summary.rpe
            // For an EASY run with RPE at most FOUR, the word intensity_easy inside the type text
            // is swapped for the RPE text, then lowercased and capitalised. Any other rated run
            // gets the RPE text as a prefix. The feel icon, if present, is appended after a space.
            activityText = if (rpe != null && rpe <= PerceivedEffort.FOUR && summary.type == ActivityType.EASY) {
                val intensityEasyText = nonNullContext.getString(R.string.intensity_easy)
                activityText
                    .replace(intensityEasyText, rpeText, ignoreCase = true)
                    .lowercase()
                    .capitalizeFirstChar()
            } else {
                "$rpeText $activityText"
            }
        }
        return listOfNotNull(activityText, feelText).joinToString(" ")
    }

    /**
     * Maps a group selection to its ActivityTypes. Unrecognised input gives an empty set.
     */
    fun getFilteredRunTypesFromGroup(it: Any?, setActivityTypeIfNeeded: Boolean = true): Set<ActivityType> {
        val filteredActivityTypes = when (it) {
            is TrainingPlanWorkoutType -> {
                if (setActivityTypeIfNeeded) {
                    when {
                        // The single-type check comes first, so EASY only forces ActivityType.EASY
                        // when its group has more than one type.
                        it.activityTypes?.size == 1 -> {
                            runSummaryStateFlow.value =
                                runSummaryStateFlow.value?.copy(type = it.activityTypes?.first())
                        }
                        it == TrainingPlanWorkoutType.EASY -> {
                            runSummaryStateFlow.value =
                                runSummaryStateFlow.value?.copy(type = ActivityType.EASY)
                        }
                    }
                }
                // A group with null activityTypes gets every ActivityType that no group lists.
                if (it.activityTypes == null) {
                    // Activity types not covered by any workout group
                    val otherActivityTypes = TrainingPlanWorkoutType
                        .entries
                        .flatMap { workoutType -> workoutType.activityTypes ?: emptySet() }
                        .toSet()
                    ActivityType.entries.filter { activityType -> activityType !in otherActivityTypes }
                } else {
                    it.activityTypes
                }
            }
            is ActivityType -> {
                if (setActivityTypeIfNeeded) {
                    runSummaryStateFlow.value = runSummaryStateFlow.value?.copy(type = it)
                }
                arrayListOf(it)
            }
            "Test" -> {
                arrayListOf(ActivityType.TIME_TRIAL, ActivityType.CRITICALTEST)
            }
            else -> null
        }
        return filteredActivityTypes?.toSet() ?: emptySet()
    }

    @Throws(IllegalAccessException::class)
    fun logModifiedAnalytics() {
        // A missing summary becomes an empty map, so every key on the other side counts as
        // changed.
        val initialRunSummaryMap = initialRunSummary?.toAnalyticsMapEntries() ?: mapOf()
        val savedRunSummaryMap = runSummaryStateFlow.value?.toAnalyticsMapEntries() ?: mapOf()
        // The union of keys catches fields present only before or only after editing.
        val allKeys = savedRunSummaryMap.keys + initialRunSummaryMap.keys
        val changedEndValues = allKeys.mapNotNull { key ->
            if (initialRunSummaryMap[key] != savedRunSummaryMap[key]) {
                // For a pain key, going from null to a value gives "added_key", going from a value
                // to null gives "removed_key", and changing between two values keeps the plain
                // key.
                if (key.contains("pain") && key != "pain_severity") { // Include both added/removed separately
                    if (initialRunSummaryMap[key] == null) {
                        "added_$key" to savedRunSummaryMap[key]
                    } else if (savedRunSummaryMap[key] == null) {
                        "removed_$key" to initialRunSummaryMap[key]
                    } else {
                        key to savedRunSummaryMap[key]
                    }
                } else {
                    key to savedRunSummaryMap[key]
                }
            } else {
                null
            }
        }.toMap()

        val initialValueEvents = initialRunSummaryMap.map { "initial_${it.key}" to it.value }
        val modifiedValueEvents = changedEndValues.map { "modified_${it.key}" to it.value }
        val savedValueEvents = savedRunSummaryMap.map { "saved_${it.key}" to it.value }
        // Event properties follow the order initial_, then modified_ (for example
        // modified_added_key), then saved_.
        var finalAnalyticsPairs: List<Pair<String, Any?>> = initialValueEvents + modifiedValueEvents + savedValueEvents
        // Added only when the predicted-type question was answered, meaning the value is non-null.
        predictedTypeMatchedUserExpectancy?.let {
            finalAnalyticsPairs = finalAnalyticsPairs +
                arrayListOf(AnalyticsUtil.EventProperty.PredictedTypeMatchedUserExpectancy.id to it)
        }
        App.analytics.logEvent(AnalyticsUtil.Event.RunReportModified, finalAnalyticsPairs.toList())
    }
}
