/*
 * Loads a day's workouts and events from the repository into public fields that the pairing screen
 * reads. Each list is loaded only while it is null. A later call with another date keeps the first
 * lists until a caller sets them back to null.
 */
package com.lordeza.pioneer.calendar.pairworkout

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.room.UserEventDetail
import org.threeten.bp.LocalDate

class PairWorkoutViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: LordezaRepository =
        LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    var workouts: List<UserWorkoutInfoWithWorkout>? = null
    var events: List<UserEventDetail>? = null

    /**
     * Repository reads here are plain calls, so they run on the caller's thread.
     */
    fun fetchFillWorkoutsForDay(date: LocalDate) {
        if (workouts == null) {
            // Only workouts whose activityID is null or blank are kept.
            this.workouts = repository.getUserWorkoutsWithWorkoutIn(date).filter {
                it.userWorkoutInfo.activityID.isNotNullOrBlank().not()
            }
        }
        if (events == null) {
            this.events = repository.getEventsIn(date)
        }
    }

    suspend fun getRunSummary(id: Long): RunSummary? = repository.getSummary(id)

}
