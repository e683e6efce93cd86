/*
 * Serves the workout from a LiveData that callers fill, whatever id is observed. Saving to a
 * collection reads the collection locally and posts a copy of the workout to the server. It then
 * stores the returned workout and logs an analytics event.
 */
package com.lordeza.pioneer.summary.recommendedworkout

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.WorkoutSaveSource
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.workout_lib.workout.LibraryWorkoutSummaryViewModel

class RecommendedWorkoutSummaryViewModel(application: Application) :
    LibraryWorkoutSummaryViewModel(application) {

    /**
     * Observers get nothing until a workout is set here.
     */
    val workoutMutableLiveData = MutableLiveData<Workout?>()

    override fun observeWorkout(id: Long): LiveData<Workout?> {
        return workoutMutableLiveData
    }

    /**
     * Only a request failure returns an error; a missing collection, network form, workout,
     * library id or response returns null, like success.
     */
    override suspend fun addWorkoutToCollection(collectionId: String): FuelError? {
        val collectionWithWorkouts =
            repository.getWorkoutCollectionWithWorkouts(collectionId) ?: return null
        val collection = collectionWithWorkouts.toNetworkCollection() ?: return null
        // The copy sent has its id set to -1.
        val workout = workout?.copy(id = -1) ?: return null
        val libraryId = collectionWithWorkouts.collection.libraryId ?: return null
        val (responseWorkout, fuelError) = FuelUtil.createAddWorkoutToCollection(
            libraryId, workout, collection
        )
        if (fuelError != null) return fuelError
        // Keeps the server's workout but restores the local estimate values before storing it.
        val newWorkout = responseWorkout?.copy(
            estimateDistance = workout.estimateDistance,
            estimateDuration = workout.estimateDuration,
            estimateStress = workout.estimateStress,
        ) ?: return null
        repository.insert(newWorkout)
        App.analytics.logEvent(
            AnalyticsUtil.Event.WorkoutSavedToLibrary,
            workout?.getAnalyticsProperties() ?: newWorkout.getAnalyticsProperties(),
            WorkoutSaveSource.getCorrectLibraryBySource(workout?.source ?: newWorkout.source)
        )
        return null
    }
}
