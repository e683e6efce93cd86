/*
 * Decides whether to show a popup that pairs a planned workout with an unpaired run from a
 * non-automatic third-party source, and then carries out the pairing or the skip.
 * getUnpairedWorkoutsThatNeedPairing picks the earliest eligible workout and the runs logged on
 * its date, but it does not store them. skipPairing and pairRunWithWorkout read
 * workoutToPairPossibly, runsPossibleToPair and selectedIndex, so those fields must be set first.
 * Both actions record in GlobalVar which run IDs should stop reopening the popup for that workout,
 * and they log analytics in coroutines launched on viewModelScope.
 */
package com.lordeza.pioneer.run.workoutpairmodal

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.atEndOfDay
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate

class ThirdPartyParingPopupViewModel(application: Application) : AndroidViewModel(application) {
    val repository: LordezaRepository
    /**
     * Reading this before it is assigned throws; skipPairing reads it only when
     * workoutToPairPossibly is non-null.
     */
    lateinit var runsPossibleToPair: List<RunSummary>
    var workoutToPairPossibly: UserWorkoutInfoWithWorkout? = null
    /**
     * Position in runsPossibleToPair of the run the user picked; pairRunWithWorkout reads it
     * through getSafe.
     */
    var selectedIndex = 0

    init {
        val lordezaDatabase = LordezaDatabase.getDatabase(application)
        repository = LordezaRepository(lordezaDatabase.lordezaDAO())
    }

    fun tappedNeverShowAgain() {
        viewModelScope.launch {
            AnalyticsUtil.logEvent(App.analytics, AnalyticsUtil.Event.PopupManualWorkoutPairingNeverShowAgain)
        }
        // The preference is written at once, while the analytics event is sent from the launched
        // coroutine.
        GlobalVar.setShowPairingNonAutoPairingHelpPopup(false)
    }

    fun skipPairing() {
        workoutToPairPossibly?.let { workout ->
            viewModelScope.launch {
                val isEstimationEasyWorkout = workout.workoutIsFromCurrentEstimationMethod(GetStartedFlowDone.EASY_RUNS)
                val isEstimationWeekWorkout = workout.workoutIsFromCurrentEstimationMethod(GetStartedFlowDone.ONE_WEEK_TESTING)
                AnalyticsUtil.logEvent(App.analytics, AnalyticsUtil.Event.PopupManualWorkoutPairingSkipped, listOf(*workout.getAnalyticsProperties().toTypedArray()).run {
                    plus(listOf(
                        AnalyticsUtil.EventProperty.PopupManualWorkoutPairingIsEstimationEasyWorkout.id to isEstimationEasyWorkout,
                        AnalyticsUtil.EventProperty.PopupManualWorkoutPairingIsEstimationWeekWorkout.id to isEstimationWeekWorkout,
                    ))
                })
            }
            // Suppresses every offered run ID for this workout, so the same runs will not select
            // it again; with no runs nothing is stored.
            if (runsPossibleToPair.isNotEmpty()) {
                GlobalVar.setShouldNotShowPairingPopupForWorkout(workout.userWorkoutInfo.id, runsPossibleToPair.map { it.id }.toSet())
            }
        }
    }

    suspend fun pairRunWithWorkout() : FuelError? {
        // A missing run or workout returns null without pairing, the same value a successful
        // pairing returns.
        val pairWithRun = runsPossibleToPair.getSafe(selectedIndex) ?: return null
        val workout = workoutToPairPossibly ?: return null
        val others = FuelUtil.pairWorkoutToRun(workout.userWorkoutInfo, null, pairWithRun, workout.userWorkoutInfo.source, workout.userWorkoutInfo.sourceID)
        // The second component of the result is the error, which is null on success.
        val (_, fuelError) = others
        if (fuelError == null) {
            viewModelScope.launch {
                val isEstimationEasyWorkout = workout.workoutIsFromCurrentEstimationMethod(GetStartedFlowDone.EASY_RUNS)
                val isEstimationWeekWorkout = workout.workoutIsFromCurrentEstimationMethod(GetStartedFlowDone.ONE_WEEK_TESTING)
                AnalyticsUtil.logEvent(App.analytics, AnalyticsUtil.Event.PopupManualWorkoutPairingPaired, listOf(
                    *workout.getAnalyticsProperties().toTypedArray(),
                    *pairWithRun.getAnalyticsProperties().toTypedArray(),
                ).run {
                    plus(listOf(
                        AnalyticsUtil.EventProperty.PopupManualWorkoutPairingIsEstimationEasyWorkout.id to isEstimationEasyWorkout,
                        AnalyticsUtil.EventProperty.PopupManualWorkoutPairingIsEstimationWeekWorkout.id to isEstimationWeekWorkout,
                    ))
                })
            }
            // Unlike skipping, only the run that was paired is suppressed for this workout.
            GlobalVar.setShouldNotShowPairingPopupForWorkout(workout.userWorkoutInfo.id, setOf(pairWithRun.id))
        }
        return fuelError
    }

    suspend fun getUnpairedWorkoutsThatNeedPairing() : Pair<UserWorkoutInfoWithWorkout?, List<RunSummary>> {
        val startedState = GlobalVar.startedFlowDoneState
        val shouldReturnPairOptionForFirstWorkout = startedState?.isOngoing == true
        // With no ongoing started flow and the help popup turned off, there is nothing to offer.
        if (!shouldReturnPairOptionForFirstWorkout && !GlobalVar.showPairingNonAutoPairingHelpPopup()) {
            return null to emptyList()
        }
        val now = LocalDate.now()
        val firstWorkouts = mutableListOf<UserWorkoutInfoWithWorkout>()
        val firstPossibleRuns = mutableListOf<RunSummary>()
        // Workouts from the started flow may fall outside the one-week window below. Their runs
        // are therefore fetched per workout day and kept only if filterableDate falls on that same
        // day.
        if (shouldReturnPairOptionForFirstWorkout && startedState != null) {
            val workoutsFirst = repository.getUserWorkoutsWithIdWithWorkoutsList(startedState.getWorkoutIds() ?: emptyList())
                .filter { it.userWorkoutInfo.activityID.isBlank() }
            for (workout in workoutsFirst) {
                val time = workout.userWorkoutInfo.date.toLocalDate()
                val firstRuns = repository.getUnpairedRunsFromSource(RunSummary.SOURCE_NON_AUTOMATIC_PAIRING_THIRD_PARTY, time.atStartOfDay(), time.atEndOfDay)
                    .filter {  highlightedDate ->
                        highlightedDate.filterableDate().toLocalDate() == time
                    }
                if (firstRuns.isNotEmpty()) {
                    firstPossibleRuns += firstRuns
                    firstWorkouts += workout
                }
            }
        }
        // The window runs from one week back to tomorrow. For example, if today is the 10th, the
        // query uses the 3rd and the 11th; whether the ends are included is up to the repository.
        val workoutsLast2Weeks = repository.getUserWorkoutsWithWorkoutIn(
            now.minusWeeks(1),
            now.plusDays(1)
        ).filter { it.userWorkoutInfo.activityID.isBlank() }
        // A workout can appear in both lists; this is harmless because the loop stops at the first
        // match.
        val possibleToCheckForPossibleParing = workoutsLast2Weeks + firstWorkouts
        if (possibleToCheckForPossibleParing.isEmpty()) {
            return null to emptyList()
        }
        // toSet drops runs that occur in both sources, judged by RunSummary equality.
        val runs = (repository.getUnpairedRunsFromSource(RunSummary.SOURCE_NON_AUTOMATIC_PAIRING_THIRD_PARTY, now.atStartOfDay().minusWeeks(1))
                + firstPossibleRuns).toSet()
        if (runs.isEmpty()) {
            return null to emptyList()
        }
        var workoutToPairWith: UserWorkoutInfoWithWorkout? = null
        var workoutRunsPossible: List<RunSummary> = emptyList()

        // Walks the workouts earliest date first. The first workout with at least one run on its
        // date that is not suppressed wins, and all of that date's runs are returned, including
        // suppressed ones. Example: runs 5 and 6 on the date with {5} suppressed gives runs [5,
        // 6].
        for (workoutWithWorkout in possibleToCheckForPossibleParing.sortedBy { it.userWorkoutInfo.date.toLocalDate() }) {
            val dontShowPopupForRuns: Set<Long> = GlobalVar.runsNotToShowPairingPopup(workoutWithWorkout.userWorkoutInfo.id)
            val date = workoutWithWorkout.userWorkoutInfo.date.toLocalDate()
            val runsForDate = runs.filter { DateUtil.timestampToLocalDate(it.timestamp) == date }
            val allAlreadyShown = runsForDate.filter { !dontShowPopupForRuns.contains(it.id) }.isEmpty()
            if (!allAlreadyShown) {
                workoutRunsPossible = runsForDate
                workoutToPairWith = workoutWithWorkout
                break
            }
        }
        if (workoutToPairWith == null) {
            workoutRunsPossible = emptyList()
        }
        return workoutToPairWith to workoutRunsPossible
    }

    /**
     * Runs the full selection query and discards the run list.
     */
    suspend fun shouldShowThirdPartyPairingPopup() : Boolean {
        val (workout, _) = getUnpairedWorkoutsThatNeedPairing()
        return workout != null
    }
}
