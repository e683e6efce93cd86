/*
 * Backs a workout summary screen: it reads a stored user workout with its workout from the local
 * Room repository, and lets the caller duplicate it onto a date, save it into a workout
 * collection, or switch its environment tag. The caller must assign userWorkoutInfoWithWorkout
 * before calling the suspend actions, which read it at call time. Each action calls FuelUtil first
 * and writes to the repository only after the call succeeds. Successful actions log analytics, and
 * duplication also refreshes the downloaded calendar runs.
 */
package com.lordeza.pioneer.training_plans

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.WorkoutSaveSource
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class WorkoutSummaryViewModel(application: Application) :
    AndroidViewModel(application) {

    private val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    /**
     * The item the suspend actions work on; it stays null until the caller sets it.
     */
    var userWorkoutInfoWithWorkout: UserWorkoutInfoWithWorkout? = null
    /**
     * Stays null until fillCp copies the global value in, and is not refreshed after that.
     */
    var cp: Float? = null

    fun observeUserWorkoutInfoWithWorkout(userWorkoutInfoId: Long): LiveData<UserWorkoutInfoWithWorkout> {
        return repository.observeUserWorkoutInfoWithWorkout(userWorkoutInfoId)
    }

    fun fillCp() {
        cp = GlobalVar.cp
    }

    fun updateUserWorkoutInfo(userWorkoutInfo: UserWorkoutInfo) {
        // Runs on the IO dispatcher inside viewModelScope without waiting, so callers get no
        // result or error back.
        viewModelScope.launch (Dispatchers.IO) {
            repository.update(userWorkoutInfo)
        }
    }

    suspend fun duplicateWorkout(startDate: LocalDate): FuelError? {
        // With no workout loaded this returns null, the same value as success, and the calendar
        // refresh is skipped.
        val workout = userWorkoutInfoWithWorkout?.workout ?: return null

        // A missing or non-numeric sourceID becomes -1; both 0 and -1 are handled as a standalone
        // workout rather than a training plan.
        val sourceId = userWorkoutInfoWithWorkout?.userWorkoutInfo?.sourceID?.toLongOrNull() ?: -1L

        val error = if (sourceId == 0L || sourceId == -1L) {
            // Duplicate individual workout
            createUserWorkoutFrom(workout, startDate)
        } else {
            // Duplicate workout into a user training plan
            val userTrainingPlan = repository.getPlan(sourceId)
            if (userTrainingPlan == null) {
                // Falls back to a standalone workout; the calendar refresh below still runs.
                createUserWorkoutFrom(workout, startDate)
            } else {
                // This is the offset from the plan's start day. For example, a plan starting on
                // the 1st and a startDate of the 4th gives 3, and a date before the plan start
                // gives a negative number.
                val dayDiff = ChronoUnit.DAYS.between(userTrainingPlan.startDate.toLocalDate(), startDate).toInt()
                // Only the copy is marked as a USER source; the loaded workout keeps its own
                // source.
                val duplicatedWorkout = workout.copy(
                    source = Source.USER
                )
                val (_, error) = FuelUtil.addUserWorkoutToScheduledTrainingPlan(duplicatedWorkout, dayDiff, userTrainingPlan.id)
                if (error == null) {
                    App.analytics.logEvent(
                        AnalyticsUtil.Event.CurrentTrainingPlanWorkoutAdded,
                        listOf(
                            Pair(AnalyticsUtil.EventProperty.WorkoutID.id, workout.getAnalyticsProperties()),
                            Pair(AnalyticsUtil.EventProperty.PlanID.id, userTrainingPlan.id)
                        )
                    )
                }
                error
            }
        }

        // Whichever branch ran, the calendar runs are refreshed only when it reported no error.
        if (error == null) {
            // Refresh the downloaded calendar runs
            val calendarDownloader = CalendarDownloader()
            calendarDownloader.downloadOrUpdateRuns()
        }

        return error
    }

    private suspend fun createUserWorkoutFrom(
        workout: Workout,
        startDate: LocalDate
    ): FuelError? {
        // Create new user workout
        val (newUserWorkoutInfoWithWorkout, error) = FuelUtil.createUserWorkout(workout, startDate)

        // An error returns before any local write, so the repository only receives records the
        // server created.
        if (error != null) {
            return error
        }

        // If the server returned no object, this reports success with nothing stored.
        val newUserWorkoutInfoWithWorkoutUnwrapped =
            newUserWorkoutInfoWithWorkout ?: return null
        // The workout row is inserted before the info row that refers to it.
        newUserWorkoutInfoWithWorkoutUnwrapped.workout?.let {repository.insert(workout = it)}
        repository.insert(workoutInfo = newUserWorkoutInfoWithWorkoutUnwrapped.userWorkoutInfo)

        return null
    }

    suspend fun createWorkoutInCollection(
        workoutCollectionId: String
    ): FuelError? {
        // A missing workout is reported as an error here, unlike in duplicateWorkout.
        val rawWorkout = userWorkoutInfoWithWorkout?.workout ?: return FuelError.wrap(Throwable("IllegalArgument"))
        val workoutCollectionWithWorkouts = repository.getWorkoutCollectionWithWorkouts(workoutCollectionId)
        // A missing collection or library id returns null without making a network call.
        val networkCollection = workoutCollectionWithWorkouts?.toNetworkCollection() ?: return null
        val workoutCollectionLibraryId = workoutCollectionWithWorkouts.collection.libraryId ?: return null

        val (networkCollectionWorkout, error) = FuelUtil.createAddWorkoutToCollection(
            workoutCollectionLibraryId,
            rawWorkout,
            networkCollection
        )

        if (error != null) {
            return error
        }

        // Overlays the distance, stress and duration estimates from the user workout info;
        // duration is converted to Double.
        val mutatedWorkout = networkCollectionWorkout?.copy(
            estimateDistance = userWorkoutInfoWithWorkout?.userWorkoutInfo?.distance,
            estimateStress = userWorkoutInfoWithWorkout?.userWorkoutInfo?.stress,
            estimateDuration = userWorkoutInfoWithWorkout?.userWorkoutInfo?.duration?.toDouble()
        )

        // The insert and the analytics event happen only when the server returned a workout.
        if (mutatedWorkout != null) {
            repository.insert(mutatedWorkout)

            App.analytics.logEvent(
                AnalyticsUtil.Event.WorkoutSavedToLibrary,
                mutatedWorkout.getAnalyticsProperties(),
                WorkoutSaveSource.CALENDAR
            )
        }
        return null
    }

    suspend fun executeSwitchTreadmillTagTo(
        workoutEnvironmentType: WorkoutEnvironmentType,
        onComplete: () -> Unit,
        onError: (FuelError?) -> Unit
    ) {
        if (userWorkoutInfoWithWorkout?.workout == null) {
            // onError receives null because there is no network error to pass on.
            onError(null)
            return
        }

        // These assertions rely on the check above, provided the property is not reassigned in
        // between.
        val userWorkoutInfoWithWorkoutUnwrapped: UserWorkoutInfoWithWorkout = userWorkoutInfoWithWorkout!!
        val workout: Workout = userWorkoutInfoWithWorkoutUnwrapped.workout!!
        // Updates the workout in place
        workout.changeToHoldCorrectEnvironmentTagModifyInclinesIfNecessary(
            workoutEnvironmentType
        )

        // The tag change is applied to the in-memory workout before the edit is sent, so that
        // change stays in memory even if the edit then fails.
        WorkoutBuilderViewModel.executeEditWorkout(
            userWorkoutId = userWorkoutInfoWithWorkoutUnwrapped.userWorkoutInfo.id,
            workout = workout,
            lordezaRepository = repository,
            onCompleteOnMainDispatcher = onComplete,
            onErrorOnMainDispatcher = onError
        )
    }
}
