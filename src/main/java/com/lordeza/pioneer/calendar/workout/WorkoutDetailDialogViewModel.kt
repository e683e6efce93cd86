/*
 * Keeps the workout shown by the detail dialog, fetched by id through the repository. Callers must
 * await loadWorkoutInfo before reading workout, and a null id resets it to null.
 */
package com.lordeza.pioneer.calendar.workout

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository

class WorkoutDetailDialogViewModel(application: Application) : AndroidViewModel(application) {

    private val repository : LordezaRepository = LordezaRepository(
        LordezaDatabase.getDatabase(application).lordezaDAO()
    )

    /**
     * Stays null until loadWorkoutInfo finishes, so the dialog reads it only after that call
     * returns.
     */
    var workout : UserWorkoutInfoWithWorkout? = null

    suspend fun loadWorkoutInfo(workoutId : Long?) {
        workout = if (workoutId == null) {
            null
        } else {
            repository.getUserWorkoutInfoWithWorkout(workoutId)
        }
    }
}
