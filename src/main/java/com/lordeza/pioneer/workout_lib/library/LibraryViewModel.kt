/*
 * Gives the library screen a LiveData view of one workout library with its collections and their
 * workouts, read from the Room-backed repository.
 */
package com.lordeza.pioneer.workout_lib.library

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.lordeza.pioneer.model.workout_library.WorkoutLibraryWithCollectionsWithWorkouts
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository

class LibraryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built once per view model instance from the application's database DAO, so it survives as
     * long as the view model does.
     */
    private val repository: LordezaRepository = LordezaRepository(
        LordezaDatabase.getDatabase(application).lordezaDAO()
    )

    fun observeLibrary(id: String): LiveData<WorkoutLibraryWithCollectionsWithWorkouts> {
        // Delegates directly, without caching, so each call returns whatever LiveData the
        // repository builds for that id.
        return repository.observeWorkoutLibraryWithCollectionsWithWorkouts(id)
    }
}
