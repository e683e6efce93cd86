/*
 * Holds one selected workout and keeps its collection membership and calendar scheduling in step
 * between the local repository and the server through FuelUtil calls. The workout field must be
 * set before the suspend methods run. Most of them return early with null or a wrapped error when
 * the workout, a collection or a library id is missing. The server result is checked before the
 * repository is written, so local rows change only after a call succeeds. Successful saves also
 * log an analytics event.
 */
package com.lordeza.pioneer.workout_lib.workout

import android.app.Application

import androidx.lifecycle.LiveData

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.run.UploadRunViewModel
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.WorkoutSaveSource
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderViewModel

import org.threeten.bp.LocalDate

open class LibraryWorkoutSummaryViewModel(application: Application) : UploadRunViewModel(application) {

    /**
     * Read by every suspend method below. executeSwitchTreadmillTagTo changes this object in
     * place.
     */
    var workout: Workout? = null
    /**
     * Filled from GlobalVar.cp by fillCp.
     */
    var cp: Float? = null
    open fun observeWorkout(id: Long): LiveData<Workout?> = repository.observeWorkout(id)

    fun fillCp() {
        cp = GlobalVar.cp
    }

    suspend fun deleteWorkoutFromCollection(): FuelError? {
        // Three preconditions each fail with a wrapped IllegalArgument error: the workout has a
        // collection id, that collection is stored locally and converts to a network collection,
        // and the collection has a library id.
        val collectionId = workout?.collectionId ?: return FuelError.wrap(Throwable("IllegalArgument"))
        val collectionWithWorkouts = repository.getWorkoutCollectionWithWorkouts(collectionId)
        val collection = collectionWithWorkouts?.toNetworkCollection() ?: return FuelError.wrap(Throwable("IllegalArgument"))
        // Removes the workout's id, as a string, from a mutable copy of the id list. A null list
        // stays null.
        collection.workoutIds = collection.workoutIds?.toMutableList()?.apply {
            workout?.let { remove(it.id.toString()) }
        }
        val libraryId = collectionWithWorkouts.collection.libraryId ?: return FuelError.wrap(Throwable("IllegalArgument"))

        val result = FuelUtil.updateWorkoutCollection(libraryId, collection)
        // The local workout row is deleted only when the server returned a value. The error half
        // is returned either way, so null means success.
        if (result.component1() != null) {
            workout?.let { repository.delete(it) }
        }
        return result.component2()
    }

    /**
     * Returns null when no workout is selected, or (null, error) when the server gives no result.
     * Otherwise both the workout and the user-workout rows are inserted locally and (user-workout
     * id, null) is returned.
     */
    suspend fun createUserWorkoutGetId(date: LocalDate): Pair<Long?, FuelError?>? {
        val userWorkout = workout ?: return null
        val result = FuelUtil.createUserWorkout(userWorkout, date)
        val workoutDaoInfo = result.first ?: return Pair(null, result.second)

        workoutDaoInfo.workout?.let { repository.insert(it) }
        repository.insert(workoutDaoInfo.userWorkoutInfo)

        App.analytics.logEvent(AnalyticsUtil.Event.WorkoutSavedToCalendar, userWorkout.getAnalyticsProperties(), WorkoutSaveSource.BUILDER)

        return Pair(workoutDaoInfo.userWorkoutInfo.id, null)
    }

    suspend fun moveWorkoutToCollection(collectionId: String): FuelError? {
        val collectionWithWorkouts = repository.getWorkoutCollectionWithWorkouts(collectionId)
        // Source collection of the workout; the target collection is looked up on the line above.
        val workoutCollectionWithWorkouts = repository.getWorkoutCollectionWithWorkouts(workout?.collectionId!!)

        logd(this, "Workout from collection: ${workout?.collectionId} TO Collection: $collectionId")
        val collection = collectionWithWorkouts?.toNetworkCollection() ?: return null
        val internalWorkout = workout ?: return null

        // Delete workout from existing collection
        val deleteResult = workoutCollectionWithWorkouts?.run {
              // The removal is skipped, leaving deleteResult null, when the source collection is
              // not stored locally.
              FuelUtil.removeWorkoutFromCollection(this.collection.libraryId!!,
                      internalWorkout.id, toNetworkCollection())
        }

        // If successfully deleted, then add to new collection
        return collectionWithWorkouts.collection.libraryId?.let { libId ->
            deleteResult?.component2() ?: run {
                // Runs only when the removal reported no error, which includes the case where no
                // removal happened. If the target collection has no library id, the method returns
                // null without adding.
                val addWorkoutToCollection = FuelUtil.addWorkoutToCollection(libId, internalWorkout.id, collection)
                (addWorkoutToCollection.component2() ?: deleteResult?.component2())?.let { error ->
                    return error
                }
                // Reached only after both server calls succeed, so the local row moves to the
                // target collection last.
                internalWorkout.collectionId = collection.id
                repository.insert(internalWorkout)

                App.analytics.logEvent(AnalyticsUtil.Event.WorkoutSavedToLibrary, internalWorkout.getAnalyticsProperties(),
                        WorkoutSaveSource.getCorrectLibraryBySource(internalWorkout.source)
                    )
                null
            }
        }
    }

    open suspend fun addWorkoutToCollection(collectionId: String): FuelError? {
        val collectionWithWorkouts = repository.getWorkoutCollectionWithWorkouts(collectionId) ?: return null
        val collection = collectionWithWorkouts.toNetworkCollection() ?: return null
        val internalWorkout = workout ?: return null
        val storedWorkout = repository.getWorkout(internalWorkout.id) ?: return null
        // The stored version, not the in-memory one, is sent with id -1. The original local row is
        // not changed here.
        val workout = storedWorkout.copy(id = -1)
        val libraryId = collectionWithWorkouts.collection.libraryId ?: return null
        val result = FuelUtil.createAddWorkoutToCollection(libraryId, workout, collection)

        if (result.second == null) {
            // Keeps the estimate fields from the stored copy on the workout returned by the server
            // before saving it locally.
            val networkWorkout = result.first ?: return null
            // Keep the local estimates on the workout returned by the server
            val savedWorkout = networkWorkout.copy(
                estimateDistance = workout.estimateDistance,
                estimateStress = workout.estimateStress,
                estimateDuration = workout.estimateDuration
            )
            repository.insert(savedWorkout)
            // Analytics prefers the selected workout's properties and source, and falls back to
            // the saved workout and Source.USER.
            App.analytics.logEvent(AnalyticsUtil.Event.WorkoutSavedToLibrary, this.workout?.getAnalyticsProperties() ?: savedWorkout.getAnalyticsProperties(),
                WorkoutSaveSource.getCorrectLibraryBySource(this.workout?.source ?: Source.USER))
            return null
        }
        return result.second
    }


    suspend fun executeSwitchTreadmillTagTo(workoutEnvironmentType: WorkoutEnvironmentType,
                                            onComplete: () -> Unit, onError: (FuelError) -> Unit) {
        // apply mutates the selected workout itself, so the field already holds the new
        // environment tag even if the edit later fails.
        val copyWorkout = workout?.apply {
            changeToHoldCorrectEnvironmentTagModifyInclinesIfNecessary(workoutEnvironmentType)
        } ?: return
        // The outcome is reported only through onComplete or onError. Nothing is returned.
        WorkoutBuilderViewModel.executeEditWorkout(null, copyWorkout, repository, onComplete, onError)

    }

}
